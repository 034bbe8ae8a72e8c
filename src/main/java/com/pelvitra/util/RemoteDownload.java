/*
 * Streams the body of an HTTP URL into a temporary file named destPath plus ".temp" and, when the
 * copy ends without a stop request, renames it to destPath. startDownload writes the whole body
 * from the start, while continueDownload asks the server for a byte range and writes it at that
 * offset of the same temporary file. Both block until the copy ends and report progress, stop,
 * completion or an error code through the DownloadHandler. stopDownload sets a volatile flag from
 * another thread; the copy loop checks it after each chunk and clears it once it has stopped.
 */
package com.pelvitra.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <b>功能：</b>远程下载<br>
 * <b>详细：</b><br>
 * <b>使用方式：</b>
 * <pre>
 * 	1、构造远程下载类，需要传入URL这个下载的地址信息；
 * 保存本地的路径信息和一个下载控制器，该解析如果没有传入就默认使用其中的一个空实现类；
 * 	2、调用startDownload()方法进行开始下载，当调用此方法后一直到下载完成（失败或成功等）才会返回；
 *  3、进行下载的过程中可以调用stopDownload()来进行停止下载；
 *  4、调用continueDownload()从指定位置继续写入本地临时文件进行续传；
 * </pre>
 */
public final class RemoteDownload {

    /**
     * 文件未找到异常
     */
    public static final int CODE_NOTFOND=0x001;
    /**
     * 输入或者输出异常
     */
    public static final int CODE_ERRORIO=0x002;

    /***
     * 下载过程事件
     */
    public interface DownloadHandler {
        /**
         * 开始下载
         * @param length 文件内容大小
         */
        void start(long length);
        /**
         * 开始下载
         * @param position 开始位置
         * @param length 文件内容大小
         */
        void reStart(long position,long length);
        /**
         * 下载当中
         * @param downsize long 已经找寻出的文件大小
         */
        void downloading(long downsize);
        /**
         * 已经停止下载
         * @param downsize long 已经找寻出的文件大小
         */
        void stop(long downsize);
        /**
         * 已经下载完成
         */
        void complete();
        /**
         * 产生错误！
         * @param downloadCode 错误代码
         * @param downsize long 已经找寻出的文件大小
         */
        void error(int downloadCode,long downsize);
    }

    /**
     * No-op handler supplied by the two-argument constructor; the download methods call the
     * handler without null checks, so a non-null handler is required.
     */
    public static class DefaultDownloadHandler implements DownloadHandler {

        @Override
        public void start(long length) { }
        @Override
        public void reStart(long position, long length) { }
        @Override
        public void downloading(long downsize) { }
        @Override
        public void stop(long downsize) { }
        @Override
        public void complete() { }
        @Override
        public void error(int downloadCode, long downsize) { }
    }

    /**
     * 临时文件后缀名
     */
    private static final String SUFFIX = "temp";
    /**
     * 服务器连接超时时间(单位：毫秒)
     */
    private static final int TIMEOUT = 60000;
    /**
     * 缓冲器大小
     */
    private static final int BUFFER = 512;

    /**
     * 需要下载的地址
     */
    private URL url;
    /**
     * 保存到本地的路径
     */
    private String destPath;
    /**
     * 下载情况解析器（未传入时默认使用一个空实现）
     */
    private DownloadHandler handler = null;
    /**
     * 停止下载的标记
     */
    private volatile boolean suspended;

    /**
     * 构造远程下载
     * @param url URL 需要下载的地址
     * @param destPath String 保存到本地的路径
     * @param handler DownloadHandler 下载情况解析器
     */
    public RemoteDownload(URL url, String destPath, DownloadHandler handler) {
        this.url = url;
        this.destPath = destPath;
        this.handler = handler;
    }

    /**
     * 构造远程下载(使用默认的空实现下载情况解析器)
     * @param url URL 需要下载的地址
     * @param destPath String 保存到本地的路径
     */
    public RemoteDownload(URL url, String destPath) {
        this(url, destPath, new DefaultDownloadHandler());
    }

    /**
     * 打开一个服务器的连接
     * @return
     */
    private HttpURLConnection getConnection() throws IOException{
        // openConnection does not contact the server yet, so the range overload can still add
        // request headers; only the connect timeout is set here, and reads keep the default of
        // zero, meaning no limit.
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        return connection;
    }

    /**
     * 开始下载
     */
    public void startDownload() {

        // Counts bytes written in this call; it is also what error() receives when an exception
        // cuts the copy short.
        long downsize=0;

        try {

            HttpURLConnection connection=getConnection();

            // getContentLength is -1 when the length is unknown; asking for it opens the
            // connection, so connect failures surface here and go to the catch blocks before
            // start() is called.
            handler.start(connection.getContentLength());

            InputStream is=connection.getInputStream();

            // FileOutputStream truncates any existing temporary file, so a fresh start discards
            // earlier partial data.
            File file=new File(this.destPath+"."+SUFFIX);
            OutputStream os=new FileOutputStream(file);


         // 缓冲器
            byte[] b = new byte[BUFFER];
            while (true) {
                // 检测流终止(返回-1为流终止)
                int len = is.read(b);
                if (len == -1) {
                    break;
                }
                // 写入到本地文件
                os.write(b, 0, len);
                // Running total: with 512-byte reads of a 1300-byte body, downloading() gets 512,
                // 1024, then 1300, though a read may also return fewer bytes.
                downsize+=len;
                // 输出下载的情况
                handler.downloading(downsize);

                // 判断是否需要停止
                if (suspended) {
                    // The flag is checked only after a chunk is written, so the last chunk read is
                    // kept, and a read that is waiting on the network delays the stop.
                    break;
                }
            }
            is.close();
            os.close();
            // 判断停止状态
            if (suspended) {
                // 重置状态
                suspended = false;
                // 停止
                handler.stop(downsize);
            } else if (file.renameTo(new File(this.destPath))) {
                handler.complete();
            } else {
                // renameTo signals failure by returning false rather than throwing, so that
                // outcome is reported as CODE_ERRORIO with the bytes written.
                handler.error(CODE_ERRORIO,downsize);
            }


        } catch (FileNotFoundException e) {
            // This catch must come before the IOException one because FileNotFoundException is its
            // subclass; HttpURLConnection throws it for a 404 response, and FileOutputStream
            // throws it for a temporary path it cannot open.
            handler.error(CODE_NOTFOND,downsize);
            e.printStackTrace();
        } catch (IOException e) {
            handler.error(CODE_ERRORIO,downsize);
        }
    }

    /**
     * 打开一个服务端连接
     * @param position 开始读取位置
     * @param size 需要读取的大小
     * @return
     * @throws IOException
     */
    private HttpURLConnection getConnection(long position,long size) throws IOException{

        HttpURLConnection connection = getConnection();

        connection.setAllowUserInteraction(true);
        // 设置当前线程下载的起点，终点
        connection.setRequestProperty("User-Agent", "NetFox");
        // The size argument is sent as the range end, so position 1024 and size 2048 send
        // "bytes=1024-2048".
        connection.setRequestProperty("Range","bytes=" + position + "-" + size);
        return connection;
    }

    /**
     * 继续下载
     * @param position long 开始位置
     * @param size　long 需要读取的大小
     */
    public void continueDownload(long position,long size) {

        // Starts at position so the callbacks report the total in the temporary file: resuming at
        // 1024, a 512-byte chunk reports 1536, and a stop at that point reports 1536 as well.
        long downsize=position;
        try {

            HttpURLConnection connection = getConnection(position, size);

            handler.reStart(position, size);

            InputStream is=connection.getInputStream();

            File file=new File(this.destPath+"."+SUFFIX);

             // 此处为当前标识(文件起点)
            RandomAccessFile access=new RandomAccessFile(file,"rw");
            // Mode "rw" creates the file if it is absent and keeps existing bytes; writing after
            // the seek overwrites from position onward and leaves the earlier bytes in place.
            access.seek(position);
         // 缓冲器
            byte[] b = new byte[BUFFER];
            while (true) {
                // 检测流终止(返回-1为流终止)
                int len = is.read(b);
                if (len == -1) {
                    break;
                }
                // 写入到本地文件
                access.write(b, 0, len);
                downsize += len;
                // 输出下载的情况
                handler.downloading(downsize);

                // 判断是否需要停止
                if (suspended) {
                    break;
                }
            }
            is.close();
            access.close();
            // 判断停止状态
            if (suspended) {
                // 重置状态
                suspended = false;
                // 停止
                handler.stop(downsize);
            } else if (file.renameTo(new File(this.destPath))) {
                handler.complete();
            } else {
                handler.error(CODE_ERRORIO,downsize);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.error(CODE_NOTFOND,downsize);
        } catch (IOException e) {
            e.printStackTrace();
            handler.error(CODE_ERRORIO,downsize);
        }

    }

    /**
     * 停止下载（调用这个方法必须在另一个线程内调用）
     */
    public void stopDownload() {
        // The flag stays set until a copy loop sees it, so calling this while no download is
        // running makes the next download stop after its first chunk.
        suspended = true;
    }

    /**
     * 返回下载地址
     * @return
     */
    public URL getUrl() {
        return url;
    }

    /**
     * 本地保存路径
     * @return
     */
    public String getDestPath() {
        return destPath;
    }

    /**
     * 下载解析器
     * @return DownloadHandler
     */
    public DownloadHandler getHandler() {
        return handler;
    }
}
