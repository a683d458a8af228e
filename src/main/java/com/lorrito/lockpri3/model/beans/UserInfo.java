/*
 * Persisted account that is found by its password and can be flagged as the master account. Plain
 * passwords are turned into a scrambled form based on ENCRYPTED_KEY and ENCRYPTED_VALUE: lookups
 * first convert any plain passwords still stored and persist them, then decode each stored value
 * and compare it with the input. The nested Utils creates, finds, deletes and changes password for
 * accounts, hands the master flag from the current account to another, and reassigns every
 * MediaInfo from one account to another. Every save or update also schedules a database backup
 * through the base class.
 */
package com.lorrito.lockpri3.model.beans;

import android.content.ContentValues;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorrito.androidquickdevlib.utils.DateUtility;
import com.lorrito.lockpri3.model.AccountRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserInfo extends AutoBackupWhenSavingBaseModel implements Serializable{
    /**
     * Set by encryptIfNeed once it has replaced the password on this object, so the same object is
     * not converted twice.
     */
    private boolean encrypted;
    private long createTime;
    private String passWd;
    private String name;
    private ArrayList<MediaInfo> mediaInfos =new ArrayList<> ();

    /**
     * Any non-zero value counts as master in isMaster().
     */
    private int isMaster;//标记是否是管理员 , 0或1

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public void setPassWd(String passWd) {
        this.passWd = passWd;
    }
    public void setName(String name) {
        this.name = name;
    }
    public long getCreateTime() {
        return createTime;
    }
    public String getCreateTimeStr() {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(createTime);
        return DateUtility.getYearMonthDateHourMinuteString(c);
    }
    public String getPassWd() {
        return passWd;
    }
    public String getName() {
        // Ignores the name field and builds the label from the LitePal row id, so setName has no
        // effect on what is shown.
        return "账户"+getBaseObjId();
    }

    public boolean isMaster() {
        return isMaster!=0;
    }
    public int getUserId(){
        // Narrows LitePal's long row id to int; every lookup in Utils uses this value.
        return (int) this.getBaseObjId();
    }
    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }

    public ArrayList<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }
    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + getUserId() + '\'' +
                '}';
    }

    public static class Utils {
        private final static String MOVE_WHERE_USERID = "userinfo_id";
        private final static String MOVE_WHERE_USERID_SQL = MOVE_WHERE_USERID + "=?";

        private static final String ENCRYPTED_VALUE = "!,#@?$)(+-";//10
        private static final String ENCRYPTED_KEY_HEADER = "!#";
        private static final String ENCRYPTED_KEY = ENCRYPTED_KEY_HEADER + "}<{$+!#{>>$$+$==*&@~+--&^%$^-##{}<{^$#~@";

        @Nullable
        public static UserInfo findByPasswd(@Nullable String passwd) {
            // Runs a full table scan, and stored passwords still in plain form are converted and
            // written back before matching. The first account whose decoded password equals the
            // input wins, and TextUtils.equals makes a null input match only a null decoded value.
            final List<UserInfo> all = DataSupport.findAll(UserInfo.class);
            encryptAllIfNeed(all);
            if (all != null) {
                for (UserInfo userInfo : all) {
                    if (TextUtils.equals(decryptPassWd(userInfo.getPassWd()), passwd))
                        return userInfo;
                }
            }
            return null;
        }

        public static String decryptPassWdHint(String encryptedPassWd) {
            try {
                // Masks the characters at indexes 1 and 2 of the decoded password, e.g. "1234"
                // becomes "1**4"; a decoded value shorter than one character throws and gives
                // "****".
                return new StringBuilder(decryptPassWd(encryptedPassWd)).replace(1,3,"**").toString();
            }catch (Exception ingore){
                ingore.printStackTrace();
                return "****";
            }
        }

        public static boolean deleteUserInfo(UserInfo userInfo) {
            if (userInfo != null) {
                // Deletes by row id and reports true only when a row was removed.
                return DataSupport.delete(UserInfo.class, userInfo.getUserId()) > 0;
            }
            return false;
        }

        /**
         * Acts only when the currently logged-in account is master. The target is promoted first
         * and the current master demoted second. setToDefault is needed because LitePal's update
         * skips fields that hold their default value, so 0 would otherwise not be written. Returns
         * true only when both updates changed a row.
         */
        public static boolean setAsMaster(@Nullable UserInfo userInfo) {
            final UserInfo curMaster = AccountRequest.getUserInfo();
            if (curMaster != null && curMaster.isMaster()) {
                if (userInfo != null) {
                    userInfo.setIsMaster(1);
                    if (userInfo.update(userInfo.getUserId()) > 0) {
                        curMaster.setToDefault("isMaster");
                        curMaster.setIsMaster(0);
                        if (curMaster.update(curMaster.getUserId()) > 0) {
                            return true;
                        } else {
                            //撤销前面操作
                            curMaster.setIsMaster(1);
                            userInfo.setToDefault("isMaster");
                            userInfo.setIsMaster(0);
                            userInfo.update(userInfo.getUserId());
                        }
                    } else {
                        // The promotion wrote nothing, so the target's in-memory flag is reset to
                        // match the database.
                        userInfo.setIsMaster(0);
                    }
                }
            }
            return false;
        }

        /**
         * @return 影响行数
         */
        public static int moveUserInfo(int userSrcId, int userTargetId) {
            // Moving to the same account is a no-op that reports 0 rows without touching the
            // database.
            if (userSrcId == userTargetId)
                return 0;
            //更新user
            ContentValues cv = new ContentValues();
            cv.put(MOVE_WHERE_USERID, userTargetId);
            // Rewrites the owner column of every MediaInfo row that belongs to the source user and
            // returns the number of rows changed.
            return DataSupport.updateAll(MediaInfo.class, cv, MOVE_WHERE_USERID_SQL, String.valueOf(userSrcId));
        }

        private static void encryptAllIfNeed(List<UserInfo> all) {
            if (all != null) {
                for (UserInfo info : all) {
                    encryptIfNeed(info);
                }
            }
        }

        private static boolean encryptIfNeed(@Nullable UserInfo userInfo) {
            // Skips null users, users already converted on this object, empty passwords and values
            // already starting with the header.
            if (userInfo == null || userInfo.encrypted || TextUtils.isEmpty(userInfo.getPassWd()) || userInfo.getPassWd().startsWith(ENCRYPTED_KEY_HEADER))
                return false;
            final String encryped = encryptPassWd(userInfo.getPassWd());
            if (!TextUtils.isEmpty(encryped)) {
                userInfo.setPassWd(encryped);
                userInfo.encrypted = true;
                // Writes the converted value back and reports whether a row changed.
                return userInfo.update(userInfo.getUserId()) > 0;
            }
            return false;
        }

        /**
         * Uses only the first four characters, read from index 3 down to 0, each taken as a digit
         * d. The running position grows by d+1, the ENCRYPTED_KEY copy gets ENCRYPTED_VALUE[d] at
         * that position, and two characters encoding the position's tens and units are appended.
         * For "1234" the positions are 5, 9, 12 and 14, so they only increase and no write
         * overwrites an earlier one. If anything throws, for example with fewer than four
         * characters, the input is returned unchanged.
         */
        private static String encryptPassWd(String passWd) {
            //规则：后4位代表值下次调换的位置，每个皆为2位
            try {
                int position = 0;
                final StringBuilder encrypted = new StringBuilder(ENCRYPTED_KEY);
                char cc;
                for (int i = 3; i >= 0; i--) {
                    cc = passWd.charAt(i);
                    position += Character.getNumericValue(cc) + 1;
                    encrypted.replace(position, position + 1, String.valueOf(ENCRYPTED_VALUE.charAt(Character.getNumericValue(cc))));
                    encrypted.append(ENCRYPTED_VALUE.charAt(position / 10)).append(ENCRYPTED_VALUE.charAt(position % 10));
                }
                return encrypted.toString();
            } catch (Exception ignore) {
                return passWd;
            }
        }
        /**
         * Reverses encryptPassWd by reading the last eight characters as four tens/units pairs
         * from the end. The last pair holds the position of the first digit, so in the "1234"
         * example pos is {14, 12, 9, 5}. The index of each character at those positions within
         * ENCRYPTED_VALUE rebuilds the digits in their original order. If this throws, the input
         * is returned as is.
         */
        private static String decryptPassWd(String encryptedPassWd){
            try {
                final int[] pos=new int[4];
                final int len=encryptedPassWd.length()-1;
                char c1, c2;
                int p;
                for (int i = 0; i < 4; i++) {
                    c1 = encryptedPassWd.charAt(len - (i * 2) - 1);
                    c2 = encryptedPassWd.charAt(len - (i * 2));
                    p = ENCRYPTED_VALUE.indexOf(c1) * 10 + ENCRYPTED_VALUE.indexOf(c2);
                    pos[i] = p;
                }
                final StringBuilder passwd=new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    passwd.append(ENCRYPTED_VALUE.indexOf(encryptedPassWd.charAt(pos[i])));
                }
                encryptedPassWd = passwd.toString();
            }catch (Exception ingore){
                ingore.printStackTrace();
            }
            return encryptedPassWd;
        }

        public static UserInfo constructNewUserByPasswd(String passwd, boolean isMaster) {
            // An existing account with the same password is returned instead of creating a
            // duplicate, and isMaster is then ignored.
            UserInfo userInfo = findByPasswd(passwd);
            if (userInfo == null) {
                userInfo = new UserInfo();
                userInfo.setCreateTime(System.currentTimeMillis());
                userInfo.setPassWd(passwd);
                userInfo.setIsMaster(isMaster?1:0);
                // The password is saved in plain form first so the row gets an id, which
                // encryptIfNeed needs for its update by id.
                userInfo.save();
                encryptIfNeed(userInfo);
            }
            return userInfo;
        }
        public static boolean modifyUserPasswd(@Nullable UserInfo userInfo,String newPasswd){
            if(userInfo!=null&&!TextUtils.isEmpty(newPasswd)) {
                // Stores the converted value directly, without going through the encrypted flag or
                // the header check.
                userInfo.setPassWd(encryptPassWd(newPasswd));
                return userInfo.update(userInfo.getUserId()) > 0;
            }
            return false;
        }

    }

}
