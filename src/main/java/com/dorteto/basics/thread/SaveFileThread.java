/*
 * Queues AwFileInfo items and writes them to disk on one background worker thread. Each file goes
 * under AwBaseConstants.AwSaveFilePath, named from its tags, dimensions, a timestamp and a random
 * suffix. Callers use the shared instance and call add. add keeps an item only if SAVE_FILE_DEBUG
 * is on and the item's save flag is set, starts the worker on first use, and notifies it when the
 * worker has marked itself idle. The worker drains the queue and writes through
 * AwSaveFileUtil.saveBytes or AwBitmapUtil.save by type. When the queue is empty it waits with its
 * own Thread object as the monitor. interrupt ends the worker and clears the reference, so the
 * next add calls start again.
 */
package com.dorteto.basics.thread;

import android.text.TextUtils;

import com.dorteto.basics.bean.AwFileInfo;
import com.dorteto.basics.common.AwBaseConstants;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwBitmapUtil;
import com.dorteto.basics.utils.AwFileUtil;
import com.dorteto.basics.utils.AwSaveFileUtil;
import com.dorteto.basics.utils.AwStringUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.dorteto.basics.utils.AwTimeUtil;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <ul>
 * 保存文件线程
 * </ul>
 */

public class SaveFileThread {

    public static final String HEAD = "SaveFileThread";

    /**
     * Extension for TYPE_DATA files; sep joins the name fields.
     */
    public  static  String data_format = ".bitlog";
    public  static  String sep = "_";


    /**
     * Unbounded and shared between add's callers and the worker, so offer always succeeds and only
     * take can block.
     */
    private LinkedBlockingQueue<AwFileInfo> mFileInfos = new LinkedBlockingQueue<AwFileInfo>();
    private Thread mSaveFileThread;
    /**
     * True while the worker is idle or not yet started, and add notifies only when it is true. It
     * is volatile because the worker writes it and add reads it on other threads.
     */
    volatile boolean mSaveDone = true;
    private static SaveFileThread instance;

    public static SaveFileThread getInstance() {
        if( instance == null ) {
            synchronized ( SaveFileThread.class ) {
                instance = new SaveFileThread();
            }
        }
        return instance;
    }

    /**
     * 添加一个文件
     */
    public void add( AwFileInfo fileInfo ){

        if( mFileInfos == null ) {
            mFileInfos = new LinkedBlockingQueue<AwFileInfo>();
        }

        // 是否开启
        if ( !AwBaseConstants.SAVE_FILE_DEBUG ) return;
        // 文件是否需要保存
        if( !fileInfo.isSave() ) return;

        // Queued before the worker is started or notified, so the worker's size check already sees
        // it.
        mFileInfos.offer( fileInfo );

        if(mSaveFileThread ==  null ) this.start();
        // If the worker is mid-save this is false, and the worker picks the item up on its next
        // size check without a notify.
        if(mSaveDone){
            try {// 打破等待
                // notify must hold the same monitor the worker waits on, which is the worker's
                // Thread object; without it notify throws IllegalMonitorStateException.
                synchronized ( mSaveFileThread ) {

                    AwLogUtil.d( HEAD, "mSaveFileThread notify" );
                    mSaveFileThread.notify();

                }
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    public LinkedBlockingQueue<AwFileInfo> getFileInfos() {
        return mFileInfos;
    }

    public Thread getSaveFileThread(){
        return mSaveFileThread;
    }
    public void interrupt() {
        // Interrupting wakes a worker blocked in take or wait, which then returns and ends.
        if ( mSaveFileThread != null && !mSaveFileThread.isInterrupted() ) {
            mSaveFileThread.interrupt();
            // Cleared so that a later add sees null and starts a fresh worker.
            mSaveFileThread = null;
            AwLogUtil.d( HEAD, "mSaveFileThread interrupted and set null" );
        }
    }

    /**
     * 打包文件名
     */
    public String packageFileName( AwFileInfo fileInfo ){

        // Example: subpath "a/b", tag1 "face", a TYPE_BMP 640x480 bitmap and pictype ".jpg" give
        // AwSaveFilePath/a/b/face_640_480_ followed by the time, "_", getRandomString(6) and
        // ".jpg".
        StringBuilder sb = new StringBuilder();

        sb.append( AwBaseConstants.AwSaveFilePath + File.separator );
        if ( !TextUtils.isEmpty(fileInfo.subpath) ) {
            // Each growing prefix, such as …/filestore/a/ and then …/filestore/a/b/, is passed to
            // AwFileUtil.createOrExistsDir, so parents are handled before children.
            String[] paths = fileInfo.subpath.split(File.separator);
            for( String path : paths ){
                sb.append( path + File.separator );
                // 添加子文件
                AwFileUtil.createOrExistsDir( sb.toString() );
            }
        }

        // An empty or null tag adds nothing, so no stray separator appears.
        if( !TextUtils.isEmpty(fileInfo.getTag1()) ) sb.append( fileInfo.getTag1() + sep );
        if( !TextUtils.isEmpty(fileInfo.getTag2()) ) sb.append( fileInfo.getTag2() + sep );

        switch ( fileInfo.getType() ){

            /** 二进制文件 */
            case AwFileInfo.TYPE_DATA:

                sb.append( fileInfo.width + sep );
                sb.append( fileInfo.height + sep );
                sb.append( fileInfo.degree + sep );
                // Evaluated when the name is built, which on the worker is save time rather than
                // add time.
                sb.append( AwTimeUtil.getDefaultTime( System.currentTimeMillis()) + sep );
                sb.append( AwStringUtil.getRandomString( 6 ) + data_format );

                break;


            /** Bitmap */
            case AwFileInfo.TYPE_BMP:

                // A TYPE_BMP item needs a non-null bitmap here; a null bitmap throws.
                sb.append( fileInfo.bitmap.getWidth() + sep );
                sb.append( fileInfo.bitmap.getHeight() + sep );
                sb.append( AwTimeUtil.getDefaultTime( System.currentTimeMillis()) + sep );
                sb.append( AwStringUtil.getRandomString( 6 ) + fileInfo.pictype );

                break;
        }
        return sb.toString();
    }
    private class SaveFileRunnable implements Runnable {

        @Override
        public void run() {
            while ( true ) {
                // A size check is used instead of a blocking take so the worker can mark itself
                // idle and wait on its own monitor, which is what add notifies.
                if ( mFileInfos.size() > 0 ) {
                    // Cleared before saving so that add skips notifying while work is in progress.
                    mSaveDone = false;
                    try {
                        AwFileInfo fileInfo = mFileInfos.take();
                        String filename = SaveFileThread.getInstance().packageFileName( fileInfo );

                        switch ( fileInfo.getType() ){

                            /** 二进制文件 */
                            case AwFileInfo.TYPE_DATA:
                                AwSaveFileUtil.saveBytes( filename, fileInfo.data );
                                break;

                            /** Bitmap */
                            case AwFileInfo.TYPE_BMP:
                                // Exact match only: a null pictype or ".jpg" gives false.
                                boolean isBmp = TextUtils.equals( fileInfo.pictype , AwFileInfo.PIC_TYPE_BMP );
                                AwBitmapUtil.save( filename, fileInfo.bitmap , isBmp);
                                break;
                        }

                        AwLogUtil.d( HEAD, "remain size > " + mFileInfos.size() );
                    }
                    catch ( InterruptedException e ) { e.printStackTrace(); return; }
                }
                else {
                    // mSaveDone is set inside the same monitor that add notifies on, just before
                    // waiting; a file added meanwhile is seen by the second size check.
                    synchronized ( Thread.currentThread() ) {
                        try {
                            AwLogUtil.d( HEAD, "mSaveFileThread wait" );
                            mSaveDone = true;
                            // wait releases the Thread monitor so add can enter and notify; after
                            // waking, the outer loop checks the size again.
                            if ( mFileInfos.size() == 0 ) Thread.currentThread().wait();
                        }
                        catch ( InterruptedException e ) { e.printStackTrace(); return; }
                    }
                }
            }
        }
    }


    public void start() {
        String tip;
        // A new worker is created only when AwThreadUtil.isCorrectState returns false for the
        // current reference, including after interrupt has cleared it.
        if ( AwThreadUtil.isCorrectState( mSaveFileThread ) ) {
            tip = "mSaveFileThread is running";
        }
        else {
            mSaveFileThread = new Thread( new SaveFileRunnable(), HEAD );
            // Runs one step below maximum priority, under the thread name HEAD.
            mSaveFileThread.setPriority( Thread.MAX_PRIORITY-1 );
            mSaveFileThread.start();

            tip = "mSaveFileThread start";
        }
        AwLogUtil.d( HEAD, tip );
    }

}
