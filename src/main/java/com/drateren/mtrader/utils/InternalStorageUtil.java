package com.drateren.mtrader.utils;

import android.content.Context;

import com.drateren.mtrader.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 描述：内部存储工具类, 使用 Context.getFilesDir(). 返回一个 File 对象，识别应用的内部目录。
 * 文件名称不可以包含路径分隔符 "/"，无论是 private 还是 MODE_WORLD_READABLE、MODE_WORLD_WRITEABLE
 * 如果你传递的文件名包含分隔符，会抛出 IllegalArgumentException 异常。
 * getFilesDir() 获取内部存储空间绝对路径，getDir(name, mode) 获取或者创建内部存储目录 dir
 */
public class InternalStorageUtil {

    /**
     * @param context  上下文对象
     * @param filename 文件名称
     * @param content  文件内容
     * @return true 追加写入文件成功 false 追加写入写入文件失败
     */
    public static boolean append(Context context, String filename, String content) {
        // In every method of this class, a null context falls back to the App instance.
        context = context == null ? App.getInstance() : context;
        // getBytes() uses the platform default charset, which is UTF-8 on Android. That matches
        // the UTF-8 decoding in read().
        byte[] contentBytes = content.getBytes();
        return writeBytes(context, filename, contentBytes, true);
    }

    /**
     * @param context  上下文对象
     * @param filename 文件名称
     * @param content  文件内容
     * @return true 重新写入文件成功 false 重新写入写入文件失败
     */
    public static boolean write(Context context, String filename, String content) {
        context = context == null ? App.getInstance() : context;
        byte[] contentBytes = content.getBytes();
        return writeBytes(context, filename, contentBytes);
    }


    /**
     * This overload always overwrites the file; it is writeBytes with append set to false.
     */
    public static boolean writeBytes(Context context, String filename, byte[] contentBytes) {
        return writeBytes(context, filename, contentBytes, false);
    }


    /**
     * @param context      上下文对象
     * @param filename     文件名称
     * @param contentBytes 文件内容的 byte[]
     * @param append       是追加写还是重新写入
     * @return true 写入文件成功 false 写入写入文件失败
     */
    public static boolean writeBytes(Context context, String filename, byte[] contentBytes, boolean append) {
        context = context == null ? App.getInstance() : context;
        FileOutputStream fos = null;
        boolean result = false;
        try {
            // MODE_APPEND adds bytes to the end and creates the file if it is missing.
            // MODE_PRIVATE truncates any existing content. A filename containing "/" throws
            // IllegalArgumentException, which is not caught here and reaches the caller.
            if (append) {
                fos = context.openFileOutput(filename, Context.MODE_APPEND);
            } else {
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            }
            fos.write(contentBytes);
            // The result becomes true only after write() returns. An IOException from close()
            // afterwards does not reset it.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();// 关闭写入流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * @param context  上下文对象
     * @param filename 文件名称
     * @return 根据文件名称读取文件内容的 String
     */
    public static String read(Context context, String filename) {
        context = context == null ? App.getInstance() : context;
        byte[] buffer = readBytes(context, filename);
        // The result is null when the file cannot be opened. An empty file yields "".
        if (buffer != null) {
            try {
                return new String(buffer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param context  上下文对象
     * @param filename 文件名称
     * @return 根据文件名称读取文件内容的 byte[]
     */
    public static byte[] readBytes(Context context, String filename) {
        context = context == null ? App.getInstance() : context;
        FileInputStream fis = null;
        byte[] buffer = null;
        try {
            fis = context.openFileInput(filename);
            int length = fis.available(); // 获取文件长度
            buffer = new byte[length];
            int offset = 0;
            int count;
            while (offset < length && (count = fis.read(buffer, offset, length - offset)) > 0) {
                offset += count;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close(); // 关闭输入流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // buffer stays null when openFileInput fails, for example when the file does not exist.
        return buffer;
    }

    /**
     * 清除内存目录下所有文件
     *
     * @param context 应用上下文
     * @return true 删除所有文件 false 删除运行中出现异常
     */
    public static boolean clear(Context context) {
        context = context == null ? App.getInstance() : context;
        //遍历 filelist(), 逐个文件执行删除操作。 返回删除结果，只要有一个没有删除成功就认为是false
        boolean result = true;
        String[] fileNames = context.fileList();
        for (String fileName : fileNames) {
            // deleteFile is called on its own line, so every file is still attempted after a
            // failure. Folding it into the && would skip the remaining deletions once result
            // turned false.
            boolean singleDeleteResult = context.deleteFile(fileName);
            result = result && singleDeleteResult;
        }
        return result;
    }

    /**
     * 删除内部存储目录下对应的文件
     *
     * @param context  应用上下文
     * @param filename 文件名称
     * @return true 删除文件成功 false 删除文件失败
     */
    public static boolean delete(Context context, String filename) {
        context = context == null ? App.getInstance() : context;
        return context.deleteFile(filename);
    }

    /**
     * 获取内部存储空间绝对路径
     *
     * @param context 应用上下文
     * @return 根据 context 返回应用的内部存储空间绝对路径
     */
    public static String getFileDir(Context context) {
        context = context == null ? App.getInstance() : context;
        File file = context.getFilesDir();
        return file.getAbsolutePath();
    }

    /**
     * @param fileName 文件名称
     * @return true 文件存在  false 文件不存在
     */
    public static boolean isFileExists(String fileName) {
        // The application instance is always used here, because no context is passed in. Since
        // this builds a plain File path, a fileName containing "/" resolves to a subpath instead
        // of throwing.
        File file = new File(getFileDir(null) + "/" + fileName);
        return file.exists();
    }
}
