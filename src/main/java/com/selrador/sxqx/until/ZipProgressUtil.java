/*
 * Declares callbacks for unzip start, progress, success and failure, and a static method that
 * starts a new UnZipMainThread with the paths and listener.
 */
package com.selrador.sxqx.until;

public class ZipProgressUtil {

    public interface ZipListener {
        void zipStart();
        void zipProgress(int progress);
        void zipSuccess();
        void zipFail();
    }

    public static void UnZipFile(String sInPutUrl, String sOutPutUrl,ZipListener zipListener) {
        new UnZipMainThread(sInPutUrl,sOutPutUrl,zipListener).start();
    }
}
