/*
 * Holds small event payload classes, each a static nested class whose constructor stores one or
 * two values that are then read through getters. Fields are package-private and not final, so code
 * in the same package can still change them. The field initializers (true for success flags, false
 * for isVideo) never take effect in practice, because the only constructor of each class always
 * overwrites them.
 */
package com.lorrito.lockpri3.events;

import java.util.List;

public class Events {

    public static class EnterOrExitSelectModeEvent
    {
        boolean enter;
        public EnterOrExitSelectModeEvent(boolean enter)
        {
            this.enter = enter;
        }
        public boolean isEnter() {
            return enter;
        }
    }
    public static class OnSelectionChangedEvent<T>
    {
        /**
         * The constructor stores the caller's list reference without copying it, so later changes
         * made by the sender to that list show through getSelectedList.
         */
        List<T> selectedList;
        public OnSelectionChangedEvent(List<T> selectedList)
        {
            this.selectedList = selectedList;
        }
        public List<T> getSelectedList() {
            return selectedList;
        }
    }
    public static class OnFileImportedEvent
    {
        /**
         * The default of true is always replaced, since the only constructor assigns the argument;
         * the same holds for the other success flags below.
         */
        boolean isSucceed = true;
        public OnFileImportedEvent(boolean isSucceed)
        {
            this.isSucceed = isSucceed;
        }
        public boolean isSucceed() {
            return isSucceed;
        }
    }
    public static class OnFileExportedEvent
    {
        boolean isSucceed = true;
        public OnFileExportedEvent(boolean isSucceed)
        {
            this.isSucceed = isSucceed;
        }
        public boolean isSucceed() {
            return isSucceed;
        }
    }
    public static class OnFileDeletedEvent
    {
        boolean isSucceed = true;
        boolean isVideo=false;
        public OnFileDeletedEvent(boolean isSucceed,boolean isVideo)
        {
            this.isSucceed = isSucceed;
            this.isVideo=isVideo;
        }
        public boolean isSucceed() {
            return isSucceed;
        }
        public boolean isVideo() {
            return isVideo;
        }
    }
    public static class OnUserMovedEvent
    {
        int srcId;
        int targetId;
        public OnUserMovedEvent(int srcId, int targetId)
        {
            this.srcId = srcId;
            this.targetId = targetId;
        }

        public int getSrcId() {
            return srcId;
        }

        public int getTargetId() {
            return targetId;
        }
    }

    /**
     * when new user logged in.
     */
    public static class OnNewUserLoggedInEvent
    {
    }

}
