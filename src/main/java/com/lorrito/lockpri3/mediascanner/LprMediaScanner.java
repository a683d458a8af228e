/*
 * Queues file paths and feeds them one at a time to an Android MediaScannerConnection, opening the
 * connection on demand and closing it once the queue drains. init must run before scanFile,
 * because scanFile drops paths while the singleton is null. scanFile hands each path to
 * ThreadUtility.postOnUiThreadReuse, which then calls addPathAndScan. addPathAndScan appends to
 * the queue and calls scanOnce, which either scans the head path or starts a connection.
 * onMediaScannerConnected and onScanCompleted re-enter scanOnce, so the queue keeps draining until
 * it is empty, and onScanCompleted then disconnects.
 */
package com.lorrito.lockpri3.mediascanner;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.lockpri3.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * scanner, used to scan android media db.
 */
public class LprMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final static String TAG= LprMediaScanner.class.getCanonicalName();
    final private Context context;
    /**
     * Synchronized list, but compound steps such as check-then-remove still lock it explicitly in
     * takeOnePath and isListEmpty.
     */
    final private List<String> scanFilePaths= Collections.synchronizedList(new ArrayList<String>());

    private MediaScannerConnection connection;
    private static LprMediaScanner singleton = null;
    /**
     * Set while connect() is pending, so scanOnce calls that arrive before onMediaScannerConnected
     * do not open a second connection.
     */
    private boolean isConnecting=false;
    /**
     * True while one path is being scanned; the next waits for its onScanCompleted, which may come
     * on another thread (hence the synchronized entry points).
     */
    private boolean isScanning=false;


    //
    // public methods.
    //

    /**
     * init scanner instance, must be called.
     * @param context context
     */
    public static void init(Context context)
    {
        // The first context passed wins; later init calls leave the existing instance untouched.
        if(singleton==null)
        {
            synchronized (LprMediaScanner.class)
            {
                if(singleton==null)
                    singleton=new LprMediaScanner(context);
            }
        }
    }

    static public void scanFile(final String filePath) {
        ThreadUtility.postOnUiThreadReuse(new Runnable() {
            @Override
            public void run() {
                if (singleton != null) {
                    singleton.addPathAndScan(filePath);
                }
            }
        });
    }


    //
    // interface of media scanner connection client.
    //

    @Override
    public synchronized void onMediaScannerConnected() {
        isConnecting=false;
        //Do the scanning in MediaScannerConnection callback while connection is established.
        scanOnce();
        L.d(TAG, "onMediaScannerConnected");
    }

    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        L.d(TAG, "onScanCompleted:" + path + ", result:" + uri);
        // Cleared before the next step, otherwise scanOnce would see a scan in progress and stop
        // the queue.
        isScanning=false;
        if (isListEmpty()) {
            // With nothing left, the connection is dropped and set to null, so the next
            // addPathAndScan goes through buildNewConnection again.
            connection.disconnect();
            connection = null;
            isConnecting = false;
            L.d(TAG, "onScanCompleted finished!");
        } else {
            scanOnce();
        }
    }




    //
    // private methods.
    //

    private LprMediaScanner(Context context)
    {
        this.context = context;
    }

    private synchronized void addPathAndScan(String filePath)
    {
        synchronized (scanFilePaths)
        {
            scanFilePaths.add(filePath);
        }
        // If a scan is already running, this call does nothing and the new path waits for
        // onScanCompleted to pick it up.
        scanOnce();
    }

    private void scanOnce()
    {
        // Example: queue [a, b] on a connected scanner with isScanning false scans a and sets
        // isScanning; b stays queued until a completes.
        if(!isListEmpty()&&!isScanning)
        {
            if(connection!=null&&connection.isConnected())
            {
                isScanning=true;
                connection.scanFile(takeOnePath(), null);
            }
            else
            {
                buildNewConnection();
            }
        }
    }

    private void buildNewConnection()
    {
        try
        {
            // Builds a connection only when there is none, or when the old one is neither
            // connected nor still connecting.
            if(connection==null||(!isConnecting&&!connection.isConnected()))
            {
                connection = new MediaScannerConnection(context, this);
                //Let's connect to scanner!
                connection.connect();
                isConnecting=true;
            }
        }
        catch (Exception e)
        {
            // Clearing the flag lets a later scanOnce try to connect again after a failure.
            isConnecting=false;
            e.printStackTrace();
        }
    }

    private String takeOnePath()
    {
        synchronized (scanFilePaths)
        {
            String path=null;
            if(scanFilePaths.size()>0)
            {
                path=scanFilePaths.get(0);
                // Removing index 0 makes the queue first-in, first-out.
                scanFilePaths.remove(0);
            }
            return path;
        }
    }

    private boolean isListEmpty()
    {
        synchronized (scanFilePaths)
        {
            return scanFilePaths.size()==0;
        }
    }
}
