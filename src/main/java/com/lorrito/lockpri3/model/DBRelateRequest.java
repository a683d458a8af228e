package com.lorrito.lockpri3.model;

import android.content.Context;

import com.lorrito.lockpri3.db.OldDataBaseManager;

/**
 * process general model for database operation.
 */
public class DBRelateRequest {



    //
    // constance, function names.
    //

    public static final String FUN_oldDbCheck="oldDbCheck";



    //
    // API
    //

    public static int oldDbCheck(Context context)
    {
        // Passes straight through to the shared OldDataBaseManager and returns its int result
        // unchanged.
        return OldDataBaseManager.sTheOne.checkForOldDBUpdateIfNeed(context);
    }

}
