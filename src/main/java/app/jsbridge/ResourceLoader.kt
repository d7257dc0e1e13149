/*
 * Downloads a zip archive described by a ResInfo into a private cache folder, checks it against
 * the MD5 string in that ResInfo, and on success installs it as "resfile.zip" next to a JSON copy
 * of the ResInfo in "resinfo". Constructing a ResourceLoader starts a background looper thread and
 * creates the cache folder, so JsKit.contextRef must hold a live context. downloadResources uses a
 * loader's cacheDir and openConnection to stream into a ".download" file, hashes it with fileMd5,
 * then renames and records it, each stage running only while the result is still true.
 */
package app.jsbridge

import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import com.lorvetor.jsbridge.JsKit
import com.lorvetor.jsbridge.model.ResInfo
import json.JsonEncoder
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyManagementException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class ResourceLoader {

    /**
     * Started in init; handler is bound to this thread's looper, so work posted to handler runs
     * off the caller's thread.
     */
    @JvmField
    var handlerThread: HandlerThread? = null
    var handler: Handler? = null
    @JvmField
    var cacheDir: File? = null

    companion object {

        @JvmStatic
        fun downloadResources(loader: ResourceLoader, fileInfo: ResInfo): Boolean {

            var retVal = true
            var calculatedDigest: String? = null

            val tmpResFile = File(
                loader.cacheDir, "resfile.zip.download")

            // A non-200 response skips the copy, so without this delete an older partial download
            // could be hashed and installed.
            if(tmpResFile.exists()) {
                tmpResFile.delete()
            }

            if (JsKit.jsConfig.isDebug) {
                Log.v("JsBridge", "downloadResources url=" + fileInfo.url)
            }

            val conn = loader.openConnection(fileInfo.url)

            if (conn.responseCode == HttpURLConnection.HTTP_OK) {

                conn.inputStream.use { input ->
                    tmpResFile.outputStream().use { fos ->
                        val buffer = ByteArray(4096)

                        // Copies in 4096-byte chunks until read returns -1; use closes both
                        // streams even if a read or write throws.
                        while (true) {
                            val got = input.read(buffer)

                            if (got == -1) {
                                break
                            } else {
                                fos.write(buffer, 0, got)
                            }
                        }
                    }
                }
            }

            val md5InfoString = fileInfo.md5

            // A null or empty md5 fails outright, so an entry without a digest is never installed,
            // though the temporary file stays on disk.
            if(TextUtils.isEmpty(md5InfoString)) {
                LogUtils.log("JsBridge", "MD5 string empty or updateFile null")
                retVal = false
            } else {

                calculatedDigest = fileMd5(tmpResFile)
                if (calculatedDigest != null) {

                    if (JsKit.jsConfig.isDebug) {
                        Log.v("JsBridge", "Calculated digest: $calculatedDigest")
                    }

                    if (JsKit.jsConfig.isDebug) {
                        Log.v("JsBridge", "Provided digest: $md5InfoString")
                    }
                    // Ignoring case lets an upper-case provided digest match the lower-case output
                    // of fileMd5.
                    retVal = calculatedDigest.equals(md5InfoString, ignoreCase = true)

                } else {
                    LogUtils.log("JsBridge", "calculatedDigest null")
                    retVal = false
                }

            }

            if(!retVal) {
                Log.w("JsBridge", "res file md5 check failed")
            }

            if(retVal) {

                if(JsKit.jsConfig.isDebug) {
                    Log.v("JsBridge", "replaceFile")
                }

                val resFile = File(loader.cacheDir, "resfile.zip")
                // The old archive goes first, so if renameTo then fails no resfile.zip remains and
                // the new data survives only in the .download file.
                if(resFile.exists()) {
                    resFile.delete()
                }

                if(!tmpResFile.renameTo(resFile)) {
                    Log.w("JsBridge", "replace download file failed")
                    retVal = false

                    Log.w("JsBridge", "replace res file failed")
                }
            }

            // write cache info

            if(retVal) {

                if(JsKit.jsConfig.isDebug) {
                    Log.d("JsBridge", "writeCacheInfo")
                }

                try {

                    val infoFile = File(loader.cacheDir, "resinfo")

                    infoFile.writeText(JsonEncoder.encode(fileInfo))

                } catch (e: Exception) {
                    Log.e("JsBridge", "write cache info error", e)
                    retVal = false
                }

                if (!retVal) {
                    Log.w("JsBridge", "write cache file failed")

                    if(JsKit.jsConfig.isDebug) {
                        Log.v("JsBridge", "something error unexpected: delete all cache")
                    }
                    // Removing both files keeps an installed archive from existing without its
                    // matching info record.
                    File(loader.cacheDir, "resfile.zip").delete()
                    File(loader.cacheDir, "resinfo").delete()
                }
            }



            return retVal
        }

        /**
         * Returns 32 lower-case hex characters, or null when MD5 is unavailable or the file cannot
         * be opened; a read error becomes a RuntimeException after finally closes the stream.
         */
        private fun fileMd5(file: File): String? {
            val digest: MessageDigest
            try {
                digest = MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                Log.e("JsBridge", "Exception while getting digest", e)
                return null
            }

            val input: InputStream
            try {
                input = file.inputStream()
            } catch (e: FileNotFoundException) {
                Log.e("JsBridge", "Exception while getting FileInputStream", e)
                return null
            }

            val buffer = ByteArray(8192)
            var read: Int
            try {
                do {
                    read = input.read(buffer)
                    if (read > 0) {
                        digest.update(buffer, 0, read)
                    }
                } while (read > 0)
                val md5sum = digest.digest()
                // Signum 1 keeps the digest non-negative, but toString(16) drops leading zeros: a
                // first byte of 0x0a gives 31 characters, and the padding below restores 32 with a
                // leading '0'.
                val bigInt = BigInteger(1, md5sum)
                var output = bigInt.toString(16)
                // Fill to 32 chars
                output = String.format("%32s", output).replace(' ', '0')
                return output
            } catch (e: IOException) {
                throw RuntimeException("Unable to process file for MD5", e)
            } finally {
                try {
                    input.close()
                } catch (e: IOException) {
                    Log.e("JsBridge", "Exception on closing MD5 input stream", e)
                }

            }
        }

    }

    init {
        handlerThread = HandlerThread("web_res_load")
        handlerThread?.start()
        handler = Handler(handlerThread!!.looper)

        // Without a context construction throws, so every loader has a cacheDir.
        val ctx = JsKit.contextRef?.get()

        if(ctx != null) {

            cacheDir = File(ctx.filesDir!!, "sh_web_res")

            if(!cacheDir!!.exists()) {
                // mkdir creates only this one level under the app's files directory.
                cacheDir!!.mkdir()
            }

        } else {
            throw NullPointerException()
        }


    }

    /**
     * The returned connection is not yet connected; downloadResources triggers the request by
     * reading responseCode.
     */
    fun openConnection(resUrl: String): HttpURLConnection {

        val retVal: HttpURLConnection
        val url = URL(resUrl)

        // The prefix test is case-sensitive; a URL starting "HTTPS" takes the plain branch, where
        // the cast still succeeds because HttpsURLConnection extends HttpURLConnection.
        if(resUrl.startsWith("https")) {

            retVal = url.openConnection() as HttpsURLConnection

            var factory: SSLSocketFactory? = null
            try {
                val sc = SSLContext.getInstance("TLS")
                sc.init(null, arrayOf<TrustManager>(TrustAllCertsManager()), SecureRandom())
                factory = sc.socketFactory
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            retVal.setSSLSocketFactory(factory)
            retVal.setHostnameVerifier(LenientHostnameVerifier())
        } else {
            retVal = url.openConnection() as HttpURLConnection
        }

        return retVal
    }

}
