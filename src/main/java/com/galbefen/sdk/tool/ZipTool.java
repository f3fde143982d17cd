/*
 * Packs a file or a directory's contents into a zip archive and extracts an archive into a
 * directory with java.util.zip. zip opens one ZipOutputStream and hands it to zipFileOrDirectory,
 * which recurses through folders, naming each entry by its parent path plus file name and copying
 * bytes in 4 KB chunks. unzip walks the archive's entries in order, making folders for directory
 * entries and parent paths, and copies a file entry only after its resolved path passes a check
 * against the destination.
 */
package com.galbefen.sdk.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip工具类
 *
 */
public class ZipTool {
    /**
     * Zip压缩文件用法：
     * <pre>
     * try {
     *      ZipTool.zip("/mnt/sdcard/android/code/", "/mnt/sdcard/android/code2.zip");
     * } catch (IOException e) {
     *      e.printStackTrace();
     * }
     * </pre>
     *
     * @param srcPath  需要压缩的源文件或文件夹路径
     * @param certPath 压缩后的zip文件路径
     * @throws IOException 文件读写IO异常
     */
    public static void zip(String srcPath, String certPath) throws IOException {
        // A missing or unreadable source is rejected before the zip file is created, though a
        // later write failure may still leave a partial archive at certPath. IOExceptions inside
        // the try are printed and rethrown to the caller.
        File certFile = null;
        ZipOutputStream outputStream = null;
        try {
            certFile = new File(certPath);
            File srcFile = new File(srcPath);
            if (!srcFile.isFile() && srcFile.listFiles() == null) {
                throw new IOException("无法读取源路径：" + srcPath);
            }
            // Opening the FileOutputStream creates or truncates the file at certPath, so from here
            // on the finally block must close the stream.
            outputStream = new ZipOutputStream(new FileOutputStream(certFile));
            if (srcFile.isFile()) {
                // A single file is stored at the archive root under its own name, so zipping
                // /a/b.txt yields the one entry b.txt.
                zipFileOrDirectory(outputStream, srcFile, "");
            } else {
                // For a directory source, only its children are added at the archive root, so the
                // directory's own name does not appear in entry paths. A missing or unreadable
                // path, for which listFiles returns null, has already been rejected above.
                File[] list = srcFile.listFiles();
                for (int i = 0; i < list.length; i++) {
                    zipFileOrDirectory(outputStream, list[i], "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the ZipOutputStream finishes the last entry and writes the zip central
            // directory, without which the archive cannot be read.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 压缩文件或者是文件夹
     *
     * @param out  zip输出流
     * @param file 要压缩的文件或文件夹
     * @param path 该文件在压缩包内的上级路径
     * @throws IOException 文件读写IO异常
     */
    private static void zipFileOrDirectory(ZipOutputStream out, File file, String path) throws IOException {
        FileInputStream input = null;
        try {
            // A directory gets no entry of its own; its name plus a slash is appended to the path
            // handed to each child, so an empty directory adds nothing to the archive.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // For example, zipping folder src that holds sub/f.txt calls this with sub and
                    // path "", which recurses with path "sub/" and stores the entry sub/f.txt.
                    zipFileOrDirectory(out, files[i], path + file.getName() + "/");
                }
            } else {
                byte[] buffer = new byte[4096];
                input = new FileInputStream(file);
                ZipEntry entry = new ZipEntry(path + file.getName());
                out.putNextEntry(entry);
                int bytes_read;
                // read returns -1 only at end of file and may fill the buffer partly, so only
                // bytes_read bytes are written each time.
                while ((bytes_read = input.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes_read);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件解压缩
     * <pre>文件解压用法：
     * try {
     * ZipTool.unzip("/mnt/sdcard/android/code.zip", "/mnt/sdcard/android/4/");
     * } catch (IOException e) {
     *          e.printStackTrace();
     * }
     * </pre>
     */
    public static void unzip(String zipPath, String destPath) throws IOException {
        InputStream is = null;
        ZipFile zipFile = null;
        FileOutputStream fos = null;
        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<?> enumeration = zipFile.entries();
            ZipEntry zipEntry = null;
            File file = new File(destPath);
            // The destination is created first, and its canonical path, ending in a separator,
            // becomes the prefix that every extracted file path must start with.
            file.mkdirs();
            String destDirPath = file.getCanonicalPath();
            // The trailing separator keeps a sibling folder from passing the prefix test: with
            // destination /data/out, the entry ../out2/x resolves to /data/out2/x, which starts
            // with /data/out but not with /data/out/.
            if (!destDirPath.endsWith(File.separator)) {
                destDirPath = destDirPath + File.separator;
            }
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                String zipEntryName = zipEntry.getName();
                is = null;
                // Both streams are reset for each entry so the inner finally closes only what was
                // opened for this entry.
                fos = null;
                try {
                    // 文件夹 directory
                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        // ZipEntry.isDirectory is true when the name ends in a slash; the slash is
                        // stripped, so entry a/b/ becomes folder a/b under destPath.
                        name = name.substring(0, name.length() - 1);
                        file = new File(destPath + File.separator + name);
                        file.mkdirs();
                        continue;
                    }
                    // 创建上级文件夹
                    int index = zipEntryName.lastIndexOf("\\");
                    if (index != -1) {
                        file = new File(destPath + File.separator + zipEntryName.substring(0, index));
                        file.mkdirs();
                    }
                    // 创建上级文件夹
                    index = zipEntryName.lastIndexOf("/");
                    if (index != -1) {
                        file = new File(destPath + File.separator + zipEntryName.substring(0, index));
                        file.mkdirs();
                    }
                    // The path joins destPath and the raw entry name; its canonical form below
                    // resolves any .. segments before the prefix test.
                    file = new File(destPath + File.separator + zipEntry.getName());
                    // 防止条目路径跳出解压目录
                    if (!file.getCanonicalPath().startsWith(destDirPath)) {
                        throw new IOException("非法的压缩条目：" + zipEntryName);
                    }
                    is = zipFile.getInputStream(zipEntry);
                    // FileOutputStream creates or overwrites the file, so when an archive holds
                    // the same name twice the later entry's content remains.
                    fos = new FileOutputStream(file);
                    int c;
                    byte[] bytes = new byte[1024];
                    while ((c = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, c);
                    }
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException("解压失败：" + e.toString());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("解压失败：" + e.toString());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
