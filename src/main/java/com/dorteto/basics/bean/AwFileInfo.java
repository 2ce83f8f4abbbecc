/*
 * Describes one item to be written to disk: either raw bytes with width, height and degree
 * (TYPE_DATA), or a Bitmap with a picture extension (TYPE_BMP). The constructor that runs fixes
 * the type. Byte-array constructors set TYPE_DATA, Bitmap constructors keep the default TYPE_BMP,
 * and the copy constructor takes the origin's type. SaveFileThread builds the file name from the
 * type, subpath, tags and sizes, and it queues an item only after setSave(true) has been called on
 * it.
 */
package com.dorteto.basics.bean;

import android.graphics.Bitmap;

/**
 * 保存文件内容
 */

public class AwFileInfo {

    /**
     * These values choose both the naming branch and the writing branch in SaveFileThread.
     */
    public static final int    TYPE_DATA  = 1;
    public static final int    TYPE_BMP   = 2;
    /**
     * Appended as the file extension. Only an exact PIC_TYPE_BMP makes SaveFileThread pass isBmp =
     * true to AwBitmapUtil.save.
     */
    public static final String PIC_TYPE_JPG = ".jpg";
    public static final String PIC_TYPE_BMP = ".bmp";

    /**
     * 当前文件的类型
     */
    private int    type = TYPE_BMP;
    /**
     * 子文件夹
     */
    public  String subpath;
    /**
     * When non-empty, each tag becomes a file-name prefix followed by SaveFileThread.sep.
     */
    private String tag1;
    private String tag2;

    /**
     * TYPE_DATA
     */
    public byte[] data;
    public int    width;
    public int    height;
    public int    degree;
    /**
     * Starts false, so SaveFileThread.add drops the item until setSave(true) is called.
     */
    private boolean save;
    /**
     * TYPE_BMP
     */
    public Bitmap bitmap;
    /**
     * Left null by the byte-array constructors.
     */
    public String pictype;

    public AwFileInfo( Bitmap bitmap ,String pictype){
        this.bitmap = bitmap;
        this.pictype = pictype;
    }

    /**
     * Bitmap constructors that take no pictype default it to PIC_TYPE_JPG.
     */
    public AwFileInfo( String tag1, Bitmap bitmap ){
        this.tag1 = tag1;
        this.bitmap = bitmap;
        this.pictype = PIC_TYPE_JPG;
    }
    public AwFileInfo( String tag1, Bitmap bitmap ,String pictype){
        this.tag1 = tag1;
        this.bitmap = bitmap;
        this.pictype = pictype;
    }
    public AwFileInfo( String subpath, String tag1, Bitmap bitmap ){
        this.subpath = subpath;
        this.tag1 = tag1;
        this.bitmap = bitmap;
        this.pictype = PIC_TYPE_JPG;
    }

    public AwFileInfo( String subpath, String tag1, Bitmap bitmap ,String pictype){
        this.subpath = subpath;
        this.tag1 = tag1;
        this.bitmap = bitmap;
        this.pictype = pictype;
    }

    public AwFileInfo(String subpath, String tag1, String tag2, Bitmap bitmap) {
        this.subpath = subpath;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.bitmap = bitmap;
        this.pictype = PIC_TYPE_JPG;
    }

    public AwFileInfo(String subpath, String tag1, String tag2, Bitmap bitmap ,String pictype) {
        this.subpath = subpath;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.bitmap = bitmap;
        this.pictype = pictype;
    }

    /**
     * Sets TYPE_DATA, so bitmap and pictype stay null.
     */
    public AwFileInfo(String tag1, byte[] data, int width, int height, int degree) {
        type = TYPE_DATA;
        this.tag1 = tag1;
        this.data = data;
        this.width = width;
        this.height = height;
        this.degree = degree;
    }

    public AwFileInfo( String subpath, String tag1, byte[] data, int width, int height, int degree ){
        type = TYPE_DATA;
        this.subpath = subpath;
        this.tag1 = tag1;
        this.data = data;
        this.width = width;
        this.height = height;
        this.degree = degree;
    }

    public AwFileInfo(String subpath, String tag1, String tag2, byte[] data, int width, int height, int degree) {
        type = TYPE_DATA;
        this.subpath = subpath;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.data = data;
        this.width = width;
        this.height = height;
        this.degree = degree;
    }

    /**
     * 复制对象（数据和图片为副本）
     */
    public AwFileInfo( AwFileInfo origin ){
        // Deep copy: data is cloned and the bitmap is duplicated into a new mutable ARGB_8888
        // bitmap, so later edits to the origin's array or bitmap do not reach the copy. The save
        // flag is not copied, so a copy starts unsaved.
        type = origin.type;
        // object Type
        subpath = origin.subpath;
        tag1 = origin.tag1;
        tag2 = origin.tag2;
        // TYPE_DATA
        data = origin.data != null ? origin.data.clone() : null;
        width = origin.width;
        height = origin.height;
        degree = origin.degree;
        // TYPE_BMP
        bitmap = origin.bitmap != null ?
                Bitmap.createBitmap(origin.bitmap).copy(Bitmap.Config.ARGB_8888,true) : origin.bitmap;
        pictype = origin.pictype;
    }

    public String getTag1() {
        return tag1;
    }

    public String getTag2() {
        return tag2;
    }

    /**
     * 定义当前文件保存的文件类型
     */
    public int getType() {
        return type;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }
}
