/*
 * Stores a list of SnBillInfo in the app cache directory with Java serialization and reads it
 * back. Both methods use the same file, so a save replaces the earlier contents and a later read
 * returns that list. Failures are printed or turned into null rather than thrown.
 */
package com.pelvitra.android.controls;

import android.content.Context;

import com.pelvitra.data.entity.SnBillInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SnBillInfoMate {
    /**
     * 保存数据到本地
     */
    public void saveSnBillInfo(List<SnBillInfo> snBillInfo,Context context){
        // A null list writes nothing and leaves any existing cache file as it was.
        if(snBillInfo != null){
            File cacheFile = new File(context.getCacheDir(), "SnBillInfoCache");
            //创建文件内容写入流
            ObjectOutputStream objectOutputStream = null;
            try {
                objectOutputStream = new ObjectOutputStream(
                        new FileOutputStream(cacheFile));
                // The list and every SnBillInfo must be Serializable; otherwise the IOException
                // branch prints the error.
                objectOutputStream.writeObject(snBillInfo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally{
                //关闭文件流
                try {
                    // If opening the file failed, the stream is still null, and these Exception
                    // catches absorb the resulting NullPointerException.
                    objectOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    objectOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 检查缓存数据
     */
    public List<SnBillInfo> getCacheSnBillInfo(Context context) {
        List<SnBillInfo> snBillInfos = null;
        File cacheFile = new File(context.getCacheDir(), "SnBillInfoCache");
        //创建文件流
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(
                    new FileInputStream(cacheFile));
            // Before any save the file is missing and null is returned; a stored list that is not
            // an ArrayList also ends in null through the catch.
            snBillInfos = (ArrayList<SnBillInfo>) objectInputStream.readObject();
        } catch (Exception e) {
            snBillInfos = null;
        } finally {
            try {
                objectInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return snBillInfos;
    }
}
