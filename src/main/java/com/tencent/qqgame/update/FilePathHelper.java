/*
 * Picks a folder to download an update file of a given size into, and changes file modes with
 * chmod shell commands. getDownloadFilePath drives the choice. It lists vold-backed mounts through
 * getUsbMount and measures free bytes with the StatFs helpers. It checks that a folder is writable
 * by creating a marker file there, then returns a folder path ending in a slash, or null. One
 * shared instance comes from getInstance. Its only mutable state is the flag that limits the
 * data-folder chmod to one attempt.
 */
package com.tencent.qqgame.update;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FilePathHelper {

    private static final String TAG = "FilePathHelper";
    /**
     * Begins and ends with a slash, so a volume root can be prefixed and a marker file name
     * appended directly.
     */
    private final String STORAGE_PATH = "/tencent/XQ/Update/";
    /**
     * Absolute folder inside the app's private data area, used when /data has room and the
     * external storage is rejected.
     */
    private final String STORAGE_DATA_PATH = "/data/data/com.tencent.qqgame.xq.tv/files/Update/";

    /**
     * 200 * 1024 * 1024 is 209,715,200 bytes, which fits in int before widening to long.
     */
    private static final long ReservedSpace = (200 * 1024 * 1024);

    /**
     * Class initialization runs once, on the first getInstance call, so every caller shares the
     * same object.
     */
    private static class FilePathHelperHolder {
        public static final FilePathHelper instance = new FilePathHelper();
    }

    
    public static FilePathHelper getInstance() {
        return FilePathHelperHolder.instance;
    }


    /**
     * Set after the first chmod 755 attempt in getDownloadFilePath, whether it succeeded or not,
     * so later calls skip that command.
     */
    private boolean bHasChmod = false;

    /**
     * Returns true only when the file exists and chmod 644 exits with 0. A missing file, a nonzero
     * exit or an exception gives false. The path must hold no whitespace, since exec(String)
     * splits the command on whitespace.
     */
    public boolean modifyFilePathAuthority(String filePath) {
        File file = new File(filePath);
        boolean bResult = false;
        if (file.exists()) {
            try {
                Process process = Runtime.getRuntime().exec("chmod 644 " + filePath);
                // Blocks until chmod finishes, so the exit code reflects the completed change.
                int retcode = process.waitFor();
                if (0 == retcode) {
                    bResult = true;
                    Log.d(TAG, "modify file authority successfully, filePath is " + filePath);
                }else {
                    bResult = false;
                    Log.d(TAG, "Fail to modify file authority, filePath is " + filePath);
                }
            }catch (IOException e) {
                e.printStackTrace();
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "file is not exist, filePath is " + filePath);
        }
        return bResult;
    }


    /**
     * Unlike the 644 variant, it does no existence check. Every path except exit code 0 falls
     * through to the error log and false.
     */
    public boolean modifyFilePathAuthority777(String path) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("chmod 777 " + path);
            int retcode = process.waitFor();

            if (0 == retcode) {
                Log.d(TAG, "chmod 777 " + path + " 修改权限成功 ！");
                return true;
            }

        }catch (IOException e) {
            e.printStackTrace();
        }catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "chmod 777 " + path + "  修改权限错误！");
        return false;
    }


    /**
     * Index 0 is the fixed data folder and index 1 is the external storage root plus STORAGE_PATH.
     * Neither is checked for existence or mount state.
     */
    public String[] getPotentialLogFolder() {
        String path[] = null;

        path = new String[2];
        path[0] = STORAGE_DATA_PATH;

        File sdcardFile = Environment.getExternalStorageDirectory();
        String sdcardPath = sdcardFile.toString();
        path[1] = sdcardPath + STORAGE_PATH;

        return path;
    }

    /**
     * Free bytes are available blocks times block size, e.g. 1,000 blocks of 4096 bytes gives
     * 4,096,000. Any exception gives 0, which callers treat as unusable.
     */
    private long getRemainedSpaceByPath(String path) {
        long remainedSpace = 0;
        try {
            StatFs statFs = new StatFs(path);
            // 获取block的SIZE
            long blocSize = statFs.getBlockSize();
            // 获取BLOCK数量
            long availaBlock = statFs.getAvailableBlocks();
            // 可使用的Byte数量
            remainedSpace = availaBlock * blocSize;
        } catch (Exception e) {
        }
        return remainedSpace;

    }

    /**
     * Returns -1 when external storage is not mounted or StatFs rejects the path.
     * getDownloadFilePath tests for this -1.
     */
    private long getSdcardRemainedSpace() {
        long sdcardRemainedSpace = -1;
        try {
            String sdcard = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
                File sdcardFile = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(sdcardFile.getPath());
                long blocSize = statFs.getBlockSize();
                long availaBlock = statFs.getAvailableBlocks();
                sdcardRemainedSpace = blocSize * availaBlock;
                return sdcardRemainedSpace;
            }
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        }
        return sdcardRemainedSpace;
    }

    /**
     * Free bytes on the /data partition. Nothing is caught here, so a StatFs exception reaches the
     * caller.
     */
    private long getSystemRemainedSpace() {
        long systemRemainedSpace = -1;
        StatFs statFs = new StatFs("/data/");
        long blocSize = statFs.getBlockSize();
        long availaBlock = statFs.getAvailableBlocks();
        systemRemainedSpace = blocSize * availaBlock;
        return systemRemainedSpace;
    }

    /**
     * Keeps, in mount-output order, the mount points of /dev/block/vold/ devices whose path has
     * one of the keywords and reports positive free space.
     */
    public List<String> getUsbMount(long fileSize) throws Exception {
        List<String> pathsArray = new ArrayList<String>();
        Process process = Runtime.getRuntime().exec("mount");
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String str;
        while ((str = bufferedReader.readLine()) != null) {
            String deviceInfo = str.trim();
            if (deviceInfo.contains("/dev/block/vold/")) {
                // 第二列为挂载点
                str = deviceInfo.trim().split(" ")[1];

                if (str.contains("sda") || str.contains("card") || str.contains("disk") || str.contains("usb")
                        || str.contains("driv")) {
                    long useableSpace = getRemainedSpaceByPath(str);

                    // Zero means StatFs failed or the volume is full; such mounts are dropped.
                    if (useableSpace > 0) {
                        pathsArray.add(str);
                    }
                } else {
                    continue;
                }
            }

        }
        bufferedReader.close();
        process.destroy();
        return pathsArray;
    }

    /**
     * The order is: primary external storage if it has room and is writable, else the data folder
     * if /data has room, else the first suitable removable volume, else null.
     */
    public String getDownloadFilePath(long fileSize) {

        String filePath = null;
        String upanpath = null;
        boolean useSdcard = false;
        boolean useext = false;
        long sdcardRemainedSpace = -1;
        long systemRemainedSpace = -1;
        List<String> pathsArray = new ArrayList<String>();

        try {
            pathsArray = getUsbMount(fileSize);
            // Keeps the largest positive free space among mounts containing "card". For example,
            // /mnt/sdcard with 5 GB and /mnt/extcard with 2 GB give 5 GB. If none match, it falls
            // back to the mounted-state query.
            if (pathsArray != null && pathsArray.size() > 0) {
                for (int i = 0; i < pathsArray.size(); i++) {
                    String path = pathsArray.get(i);
                    Log.d(TAG, "usbMount path() " + path);
                    if (path.contains("card")) {
                        long sdcardRemainedSpacetmp = getRemainedSpaceByPath(path);
                        if (sdcardRemainedSpacetmp > 0 && sdcardRemainedSpacetmp > sdcardRemainedSpace) {
                            sdcardRemainedSpace = sdcardRemainedSpacetmp;

                        }
                    }

                }
                if (sdcardRemainedSpace == -1) {
                    sdcardRemainedSpace = getSdcardRemainedSpace();
                }

            } else {
                Log.d(TAG, "usbMount path()=null");
                sdcardRemainedSpace = getSdcardRemainedSpace();
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception" + e.getMessage());
            sdcardRemainedSpace = getSdcardRemainedSpace();
        }
        Log.d(TAG, "sdcardRemainedSpace:" + sdcardRemainedSpace);

        // Rejected on -1 or too little space. Equal sizes pass because the test is strictly
        // less-than; 100 MB free for a 100 MB file goes on to the writability probe.
        if (sdcardRemainedSpace == -1 || sdcardRemainedSpace < fileSize) {
            useSdcard = false;
            Log.d(TAG, "useSdcard = false");

        } else {

            File testsdDir = Environment.getExternalStorageDirectory();
            Log.d(TAG, testsdDir + STORAGE_PATH + "tvgametest.txt");
            File filetest1 = new File(testsdDir + STORAGE_PATH);
            // A plain file holding the folder name is removed so mkdirs can create the directory.
            if (filetest1.exists() && !filetest1.isDirectory()) {
                filetest1.delete();
            }
            if (!filetest1.exists()) {
                filetest1.mkdirs();
            }
            // The probe creates a marker file and leaves it in place. An existing marker counts as
            // writable without a new test.
            File filetest = new File(testsdDir + STORAGE_PATH + "tvgametest.txt");
            if (!filetest.exists()) {
                try {
                    boolean isCSu = filetest.createNewFile();
                    if (isCSu) {
                        useSdcard = true;
                        Log.d(TAG, "isCSu = true");
                    } else {

                        useSdcard = false;
                        Log.d(TAG, "isCSu = false");
                    }
                } catch (IOException e) {
                    useSdcard = false;
                    Log.d(TAG, "isCSu = false");
                }
            } else {
                useSdcard = true;
                Log.d(TAG, "isCSu = true");

            }
        }

        systemRemainedSpace = getSystemRemainedSpace();
        Log.d(TAG, "getDownloadFilePath: getSystemRemainedSpace=" + systemRemainedSpace);

        // The data folder is considered only after external storage is rejected, and needs
        // strictly more free bytes than fileSize.
        if (!useSdcard) {
            if (systemRemainedSpace > fileSize) {
                useext = true;
            }

        }
        if (useext) {
            // 使用/data 存放文件
            String fielPath = STORAGE_DATA_PATH;
            // mkdir creates only the last level, so the parent files folder must already exist.
            File file = new File(fielPath);
            if (!file.exists()) {
                file.mkdir();
            }

            // The chmod 755 on the data folder runs once per instance. The flag is set even after
            // a nonzero exit or an exception.
            if (!bHasChmod) {
                try {

                    Process process = Runtime.getRuntime().exec("chmod 755 "+fielPath);
                    int retcode = process.waitFor();
                    if (0 == retcode) {
                        Log.d(TAG, "modify file authority successfully, filePath is " + fielPath);
                    }else {
                        Log.d(TAG, "fail to modify file authority, filePath is " + fielPath);
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }

                bHasChmod = true;
            }

            filePath = fielPath;
            upanpath = fielPath;
            Log.d(TAG, "getDownloadFilePath: filePath=" + filePath);
        } else if (!useSdcard) {
            File filetest = null;
            Log.d(TAG, "遍历所有的外设u盘和SD卡");
            for (int i = 0; i < pathsArray.size(); i++) {
                String path1 = pathsArray.get(i);
                Log.d(TAG, "path1" + path1);
                if (path1.contains("disk") || path1.contains("sda") || path1.contains("rive")) {
                    Log.d(TAG, "contains" + path1);
                    long sdcardRemainedSpacetmp = getRemainedSpaceByPath(path1);
                    if (sdcardRemainedSpacetmp > fileSize) {

                        upanpath = path1 + STORAGE_PATH;
                        Log.d(TAG, "upanpath" + upanpath);
                        File testsdDir = new File(upanpath);
                        if (testsdDir.exists() && !testsdDir.isDirectory()) {
                            testsdDir.delete();
                        }
                        if (!testsdDir.exists()) {
                            // mkdir fails if the levels above it are missing. The marker creation
                            // then throws and the loop moves to the next volume.
                            testsdDir.mkdir();
                        }
                        Log.d(TAG, testsdDir + "text.txt");

                        filetest = new File(upanpath + "text.txt");
                        if (!filetest.exists()) {
                            try {
                                boolean isCSu = filetest.createNewFile();
                                if (isCSu) {
                                    return upanpath;
                                }

                            } catch (IOException e) {
                                continue;
                            }
                        } else {
                            Log.d(TAG, "pathsArray isCSu = true" + upanpath);
                            return upanpath;
                        }
                        continue;
                    }

                } else {
                    continue;
                }
            }
            // No removable volume qualified, so the caller gets null instead of a path.
            return null;
        } else {

            // External storage was accepted, so it returns the same root plus STORAGE_PATH folder
            // the probe prepared.
            File sdDir = Environment.getExternalStorageDirectory();
            Log.d(TAG, sdDir + STORAGE_PATH);
            upanpath = sdDir + STORAGE_PATH;

        }
        return upanpath;
    }
}
