/*
 * Checks the key-hash text built from the app's package signatures. Two fake signatures are set on
 * Robolectric's package info, and b.a(app) must equal the text built here.
 */
package com.facebook.internal.v0

import android.content.pm.Signature
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class KeyHashTest {
    @Test
    fun hashesEachSignatureAndJoinsThem() {
        val app = RuntimeEnvironment.getApplication()
        val signatures = listOf(byteArrayOf(1, 2, 3), byteArrayOf(4, 5, 6, 7))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            signatures.map { Signature(it) }.toTypedArray()

        // Each signature becomes the Base64 of its SHA-1 digest plus a newline, and the pieces are
        // joined by colons, e.g. "A\n:B\n" for two.
        val expected = signatures.joinToString(":") {
            Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(it)) + "\n"
        }
        assertEquals(expected, b.a(app))
    }
}
