/*
 * Sets up the library once per process through a lazily created singleton. init keeps the
 * application context, then logs both configured paths and creates their directories. The setters
 * write into static fields of AwBaseConstants and AwLogUtil, so they change behaviour for every
 * caller. getContext returns null until init has run.
 */
package com.dorteto.basics;

import android.app.Application;
import android.content.Context;

import com.dorteto.basics.common.AwBaseConstants;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.thread.SaveFileThread;
import com.dorteto.basics.utils.AwFileUtil;

public class DortetoManager {

    private Context mContext;
    private Application mApplication;
    private static DortetoManager mInstance = null;
    private boolean mInitialized = false;

    /**
     * Null is checked outside the lock so later calls skip synchronizing, and again inside so
     * racing threads create one instance.
     */
    public static DortetoManager getInstance() {
        if (mInstance == null) {
            synchronized (DortetoManager.class) {
                if (mInstance == null) {
                    mInstance = new DortetoManager();
                }
            }
        }
        return mInstance;
    }

    public Context getContext() {
        if (mInitialized) {
            return mContext;
        }
        return null;
    }

    /**
     * Only the first call takes effect; later calls keep the first application's context.
     */
    public void init(Application application) {
        if (mInitialized) {
            return;
        }
        this.mApplication = application;
        this.mContext = application.getApplicationContext();
        this.mInitialized = true;
        AwLogUtil.d(AwBaseConstants.TAG, "Dorteto Base Manager Init " + AwBaseConstants.AwPath);
        // Each path is logged, then logged again with the result of creating its directory.
        AwLogUtil.d(AwBaseConstants.TAG, "Dorteto Base Manager Init " + AwFileUtil.createOrExistsDir(AwBaseConstants.AwPath));
        AwLogUtil.d(AwBaseConstants.TAG, "Dorteto Base Manager Init " + AwBaseConstants.AwSaveFilePath);
        AwLogUtil.d(AwBaseConstants.TAG, "Dorteto Base Manager Init " + AwFileUtil.createOrExistsDir(AwBaseConstants.AwSaveFilePath));
        AwLogUtil.d(AwBaseConstants.TAG, "Dorteto Base Manager Init < Version 2.0.0 >");
    }

    public void release() {
        SaveFileThread.getInstance().interrupt();
    }

    public void setDebug(boolean debug) {
        AwBaseConstants.DEBUG = debug;
        AwLogUtil.mDebuggable = AwBaseConstants.DEBUG ? AwLogUtil.LEVEL_ALL : AwLogUtil.LEVEL_OFF;
    }

    public void setSaveFileDebug(boolean saveFileDebug) {
        AwBaseConstants.SAVE_FILE_DEBUG = saveFileDebug;
    }

    /**
     * Init only created the directory for the path set at that time.
     */
    public void setSaveFilePath(String saveFilePath) {
        AwBaseConstants.AwSaveFilePath = saveFilePath;
    }

    public void setTag(String tag) {
        AwBaseConstants.TAG = tag;
    }

}
