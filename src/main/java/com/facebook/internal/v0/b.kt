/*
 * Computes a Base64 SHA-1 hash of each signing certificate of the calling app's own package and
 * joins them with colons. It returns an empty string if the package can't be found or SHA-1 is
 * unavailable.
 */
package com.facebook.internal.v0

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object b {
    @JvmStatic
    fun a(ctx: Context): String {
        try {
            val info = ctx
                .packageManager
                .getPackageInfo(
                    ctx.packageName,
                    PackageManager.GET_SIGNATURES
                )

            val hashes = StringBuilder()
            // One digest object serves every signature, since digest() resets it after each hash.
            val md = MessageDigest.getInstance("SHA1")

            for (sig in info.signatures) {
                md.update(sig.toByteArray())

                // Base64.DEFAULT output ends with a newline, so each entry carries one before its
                // colon.
                hashes
                    .append(
                        Base64.encodeToString(
                            md.digest(),
                            Base64.DEFAULT
                        )
                    )
                    .append(":")
            }

            // Drops the trailing colon; with no signatures the builder stays empty.
            if (hashes.isNotEmpty()) hashes.setLength(hashes.length - 1)

            return hashes.toString()

        } catch (e: PackageManager.NameNotFoundException) {
            // Both failure paths return an empty string rather than throwing.
            return ""

        } catch (e: NoSuchAlgorithmException) {
            return ""
        }
    }
}
