/*
 * Reads a text file whose path and expected MD5 arrive as one comma-separated string, then passes
 * the content to the registered OnOberveJsonRead callback. The checksum is checked on the calling
 * thread, but the file is read on a new thread, so a successful result is delivered on that
 * background thread. A null result means bad input, a checksum mismatch or a missing file.
 */
package com.renneren.gotiananmen.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadTxtUtil
{
	public OnOberveJsonRead mOnOberveJsonRead;
	public void setOnOberveJsonRead(OnOberveJsonRead onOberveJsonRead)
	{
		mOnOberveJsonRead=onOberveJsonRead;
	}
	public interface OnOberveJsonRead
	{
		void obServeComplete(String result);
	}
	public void getJsonString(String string)
	{
		StringBuffer sb=new StringBuffer();
		// Input is expected as "path,md5"; without a comma there is one part and the callback gets
		// null, and any parts after the second are ignored.
		String[] array = string.split(",");
		if(array.length>1) {
			final String filePath = array[0];
			String md5 = array[1];
			if (Utils.checkFileMd5(filePath, md5)) {
				new Thread() {
					@Override
					public void run() {
						super.run();
						File file = new File(filePath);
						if (file.exists()) {
							InputStream inputStream = null;
							try {
								inputStream = new FileInputStream(file);
								BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
								// readLine strips line breaks, so lines are joined with nothing
								// between them: a file holding "a" and "b" on two lines yields
								// "ab".
								for (String temp = null; (temp = br.readLine()) != null; sb.append(temp)) {
								}
								if (mOnOberveJsonRead != null) {
									mOnOberveJsonRead.obServeComplete(sb.toString());
								}
								inputStream.close();
								br.close();
							} catch (
									IOException e) {
								// A read error is only logged; the callback is not called in this
								// case, so a waiting caller hears nothing.
								Utils.showDebugLog("tag", "文件读取出错");
							}
						} else {
							//没有获取到正确的文件
							if (mOnOberveJsonRead != null) {
								//回调null提醒出错
								mOnOberveJsonRead.obServeComplete(null);
							}
						}
					}
				}.start();
			} else {
				if (mOnOberveJsonRead != null) {
					//回调null提醒出错
					mOnOberveJsonRead.obServeComplete(null);
				}
			}
		}else {
			if (mOnOberveJsonRead != null) {
				//回调null提醒出错
				mOnOberveJsonRead.obServeComplete(null);
			}
		}

	}
}
