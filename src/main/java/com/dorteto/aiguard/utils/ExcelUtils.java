/*
 * Builds and fills .xls workbooks with the JExcelApi (jxl) library. initExcel creates the file
 * with one or more sheets, each with a header row, and also stores image sizing values and builds
 * the cell formats in static fields shared by all callers. The writeObjListToExcel overloads then
 * reopen that file, copy it into a writable workbook, put each inner list in a row starting at row
 * 1, and write it back. Results are int codes: 0 for success, -1 for an empty list or failed init,
 * -2 for an exception, and -3 for a missing sheet. An optional ExportCallback hears about progress
 * and the outcome.
 */
package com.dorteto.aiguard.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtils {
	private static final String HEAD="ExcelUtils";
	/**
	 * Filled by format(): arial14format is for the title cell, arial10format for the header row,
	 * and arial12format, which uses a non-bold 10-point font, for data cells.
	 */
	public static WritableFont arial14font = null;
	public static WritableCellFormat arial14format = null;
	public static WritableFont arial10font = null;
	public static WritableCellFormat arial10format = null;
	public static WritableFont arial12font = null;
	public static WritableCellFormat arial12format = null;
	public final static String UTF8_ENCODING = "UTF-8";
	public final static String GBK_ENCODING = "GBK";
	/**
	 * Shared by the two-argument initExcel and the Context writer, so the sheet one creates is the
	 * sheet the other finds.
	 */
	private final static String SHEET_NAME = "Sheet1";

	/**
	 * Told of the progress and outcome of writeObjListToExcel(list, path, context). Calls come
	 * from the writing thread.
	 */
	public interface ExportCallback {
		/**
		 * current counts rows written so far, from 1, and total is the row count of the list.
		 */
		void progress(int current, int total);

		void onSuccess();

		void onError(String errMessage);
	}

	/**
	 * Volatile so that a callback set on one thread is seen by the thread that writes.
	 */
	private static volatile ExportCallback mExportCallback;

	/**
	 * null stops the calls.
	 */
	public static void setExportCallback(ExportCallback callback) {
		mExportCallback = callback;
	}

	private static void notifyProgress(int current, int total) {
		// Read once into a local, so a concurrent setExportCallback(null) between the check and
		// the call can't cause a NullPointerException.
		ExportCallback callback = mExportCallback;
		if (callback != null) {
			callback.progress(current, total);
		}
	}
	
	
	/**
	 * 图片大小
	 */
	public static int img_width=1920;
	public static int img_height=1080;
	
	/**
	 * Passed to WritableImage as the image's width and height in cells, so 1f fills exactly one
	 * cell.
	 */
	public static float img_width_rate=1f;
	public static float img_height_rate=1f;
	
	/**
	 * 单元格的格式设置 字体大小 颜色 对齐方式.背景颜色等...
	 */
	public static void format() {
		// Rebuilds all three formats on each call. A WriteException is only printed, and the
		// fields not yet reached keep their old value or stay null.
		try {
			arial14font = new WritableFont(WritableFont.ARIAL, 14,
					WritableFont.BOLD);
			arial14font.setColour(Colour.LIGHT_BLUE);
			arial14format = new WritableCellFormat(arial14font);
			arial14format.setAlignment(jxl.format.Alignment.CENTRE);
			arial14format.setBorder(jxl.format.Border.ALL,
					jxl.format.BorderLineStyle.THIN);
			arial14format.setBackground(Colour.VERY_LIGHT_YELLOW);

			arial10font = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.BOLD);
			arial10format = new WritableCellFormat(arial10font);
			arial10format.setAlignment(jxl.format.Alignment.CENTRE);
			arial10format.setBorder(jxl.format.Border.ALL,
					jxl.format.BorderLineStyle.THIN);
			arial10format.setBackground(Colour.GRAY_25);
			
			arial12font = new WritableFont(WritableFont.ARIAL, 10);
			arial12format = new WritableCellFormat(arial12font);
			arial12format.setAlignment(jxl.format.Alignment.CENTRE);
			// Vertical centring keeps text centred in rows made tall for images.
			arial12format.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
			arial12format.setBorder(jxl.format.Border.ALL,
					jxl.format.BorderLineStyle.THIN);
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化excel表格
	 * @param excelPath 路径
	 * @param colName 列名
	 * @param sheetName 表名
	 * @param width 图片宽
	 * @param height 图片高
	 * @param rateW 图片宽比例
	 * @param rateH 图片高比例
	 */
	public static int initExcel(String excelPath, String[] colName,
			String[] sheetName,int width,int height,float rateW,float rateH) {
		// These values stay in static fields after this call and shape every later image write.
		img_width=width;
		img_height=height;
		img_width_rate=rateW;
		img_height_rate=rateH;
		// The formats must exist before the labels below use them.
		format();
		WritableWorkbook workbook = null;
		try {
			File file = new File(excelPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Workbook.createWorkbook writes a fresh workbook to the file, so anything already in
			// it is replaced.
			workbook = Workbook.createWorkbook(file);
			// 创建新的一页
			for (int m=0;m<sheetName.length;m++) {
				// Passing m as the index keeps the sheets in the order of sheetName.
				WritableSheet sheet = workbook.createSheet(sheetName[m], m);
				// 创建要显示的内容,创建一个单元格，第一个参数为列坐标，第二个参数为行坐标，第三个参数为内容
				Label label = new Label(0, 0, excelPath, arial14format);
				sheet.addCell(label);
				// Row 0 is the header row, so the writers start data at row 1.
				for (int n = 0; n < colName.length; n++) {
					Label mlabel = new Label(n, 0, colName[n], arial10format);
					sheet.addCell(mlabel);
				}
				// Header row height; data rows use 350.
				sheet.setRowView(0, 340);// 设置行高
			}
			// 写入工作簿
			workbook.write();			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(HEAD,"initExcel ex " + e.toString());
			// Any failure gives -1, and the finally block still closes the workbook.
			return -1;
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		return 0;
	}
	
	/**
	 * 初始化excel表格
	 * @param excelPath 路径
	 * @param colName 列名
	 * @param sheetName 表名
	 * @param width 图片宽
	 * @param height 图片高
	 */
	public static int initExcel(String excelPath, String[] colName,
			String[] sheetName,int width,int height) {
		// Rates of 1f make each image span exactly one cell.
		return initExcel(excelPath, colName, sheetName,width,height,1f,1f);
	}
	
	/**
	 * 初始化excel表格
	 * @param excelPath 路径
	 * @param colName 列名
	 * @param sheetName 表名
	 */
	public static int initExcel(String excelPath, String[] colName,
			String[] sheetName) {
		// Same defaults as the fields' starting values.
		return initExcel(excelPath, colName, sheetName,1920,1080);
	}
	
	/**
	 * 初始化excel表格, one sheet named SHEET_NAME
	 * @param excelPath 路径
	 * @param colName 列名
	 */
	public static int initExcel(String excelPath, String[] colName) {
		// One sheet named SHEET_NAME, which is the sheet the Context writer looks up.
		return initExcel(excelPath, colName, new String[]{SHEET_NAME});
	}

	/**
	 * Writes the rows to the SHEET_NAME sheet of a file made by initExcel(path, colName), then
	 * calls onSuccess, or onError with the return code of the writer. context is not used.
	 */
	public static void writeObjListToExcel(ArrayList<ArrayList<String>> objList,
			String excelPath, Context context) {
		// Runs synchronously; the callback only fires after the write has finished.
		int code = writeObjListToExcel(objList, excelPath, SHEET_NAME);
		ExportCallback callback = mExportCallback;
		// With no callback the result code is dropped, because this overload returns nothing.
		if (callback == null) {
			return;
		}
		if (code == 0) {
			callback.onSuccess();
		} else {
			callback.onError("export excel failed, code " + code);
		}
	}

	/**
	 * 将数据插入到excel 不包含图片
	 * @param sheetName 页名
	 */
	public static int writeObjListToExcel(List<ArrayList<String>> objList,
			String excelPath, String sheetName) {
		int code=0;
		// A null or empty list returns -1 without opening the file.
		if (objList != null && objList.size() > 0) {
			WritableWorkbook wwb = null;
			InputStream is=null;
			try {
				WorkbookSettings ws = new WorkbookSettings();
				ws.setEncoding(UTF8_ENCODING);
				is = new FileInputStream(new File(excelPath));
				// 根据文件流创建一个workbook
				Workbook wb = Workbook.getWorkbook(is);
				// 根据workbook创建一个可写入的workbook，并将文件输出流关联到该workbook上
				wwb = Workbook.createWorkbook(new File(excelPath), wb);
				// 根据名称获取sheet
				WritableSheet ws1 = wwb.getSheet(sheetName);
				if (ws1 != null) {
					for (int i = 0; i < objList.size(); i++) {
						ArrayList<String> list = objList.get(i);
						// 把objList的列表数据插入到excel
						for (int k = 0; k < list.size(); k++) {
							// Row i+1 skips the header row. Rows may have different lengths, and a
							// null string fails at length() below, giving -2.
							Label label = new Label(k, i + 1, list.get(k),arial12format);
							// 将生成的单元格添加到工作表中
							ws1.addCell(label);
							// Example: "ab" (length 2) sets width 10 and "abcdefgh" (length 8)
							// sets 13. Each row resets the width, so the last row written for a
							// column decides it.
							if(list.get(k).length()<=5){
								ws1.setColumnView(k, list.get(k).length()+8);// 根据内容自动调整列宽
							}else{
								ws1.setColumnView(k, list.get(k).length()+5);// 根据内容自动调整列宽
							}
							
						}
						ws1.setRowView(i + 1, 350);// 设置行高
						// For 3 rows this reports (1,3), (2,3), (3,3).
						notifyProgress(i + 1, objList.size());
					}
					// 写入工作簿
					wwb.write();
				}else{
					Log.e(HEAD,"get sheet by name is null , name is " + sheetName);
					// The sheet was not found, so nothing is written and the code is -3.
					code=-3;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(HEAD,"writeObjListToExcel ex " + e.toString());
				// Covers a missing or unreadable file as well as cell errors.
				code=-2;
			}finally{
				if (wwb != null) {
					try {
						wwb.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		}else{
			Log.e(HEAD,"object list is empty");
			code=-1;
		}
	
		
		return code;
	}
	
	/**
	 * 将数据插入到excel 包含图片
	 * @param sheetName 页名
	 * @param iconColumn 图片所在列的序号
	 */
	public static int writeObjListToExcel(List<ArrayList<String>> objList,
			String excelPath, String sheetName,int iconColumn) {
		// Same flow and codes as the text-only overload, but it sends no progress calls.
		int code=0;
		WritableWorkbook wwb = null;
		FileInputStream is=null;
		if (objList != null && objList.size() > 0) {
			
			try {
				WorkbookSettings ws = new WorkbookSettings();
				ws.setEncoding(UTF8_ENCODING);
				is = new FileInputStream(new File(excelPath));
				// 根据文件流创建一个workbook
				Workbook wb = Workbook.getWorkbook(is);
				// 根据workbook创建一个可写入的workbook，并将文件输出流关联到该workbook上
				wwb = Workbook.createWorkbook(new File(excelPath), wb);
				// 根据名称获取sheet
				WritableSheet ws1 = wwb.getSheet(sheetName);
				if (ws1 != null) {
					for (int i = 0; i < objList.size(); i++) {
						ArrayList<String> list = objList.get(i);
						// 把objList的列表数据插入到excel
						for (int k = 0; k < list.size(); k++) {
							// The cell at iconColumn holds an image file path. A negative or
							// out-of-range iconColumn means no images are placed.
							if(k==iconColumn){
								String picPath = list.get(k);
								File file = new File(picPath);

								// An existing file becomes an image anchored at (k, i+1) instead
								// of text; a missing file falls through and its path is written as
								// text.
								if (file.exists()) {
									WritableImage wimage = new WritableImage(k, i + 1, img_width_rate, img_height_rate, file);
									ws1.addImage(wimage);
									ws1.setColumnView(k, img_width);// 设置列的宽度
									continue;
								}
							}
							Label label = new Label(k, i + 1, list.get(k),arial12format);
							// 将生成的单元格添加到工作表中
							ws1.addCell(label);
							if(list.get(k).length()<=5){
								ws1.setColumnView(k, list.get(k).length()+8);// 根据内容自动调整列宽
							}else{
								ws1.setColumnView(k, list.get(k).length()+5);// 根据内容自动调整列宽
							}
							
						}
						// Every row gets img_height, even rows whose image file was missing.
						ws1.setRowView(i + 1, img_height);// 设置行高
					}
					// 写入工作簿
					wwb.write();
				}else{
					Log.e(HEAD,"get sheet by name is null , name is " + sheetName);
					code=-3;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(HEAD,"writeObjListToExcel ex " + e.toString());
				code=-2;
			}finally{
				if (wwb != null) {
					try {
						wwb.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}	
			}
		}else{
			Log.e(HEAD,"object list is empty");
			code=-1;
		}
		
		
		return code;
	}
}
