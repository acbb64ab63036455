/*
 * Keeps a user's sign-in details encrypted on the device behind a biometric prompt. An AES key in
 * the Android keystore encrypts the details as JSON, and the ciphertext and its IV are stored
 * Base64-encoded in TerminalSharedPreferences, then read back to decrypt.
 * promptBiometricAuthentication is the entry point: after a successful prompt it either saves new
 * details or decrypts the last saved ones, and it reports through a three-value callback.
 * generateKey must have run before any encrypt or decrypt, because getKey reads the key by its
 * fixed alias.
 */
package com.bridabex.goops.utilities

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.signinviews.SignInInfo

import java.security.KeyStore
import java.util.concurrent.Executor

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

import kotlin.Pair

class SignInHelper(private val context: Context) {
    private val Key_Alias: String = "Key_Alias"
    private val key_store_provider: String = "AndroidKeyStore"
    /**
     * CBC without padding needs input in whole 16-byte blocks, which encryptData supplies by
     * adding spaces and decryptData removes with trim.
     */
    private val cipher_transformation: String =
        KeyProperties.KEY_ALGORITHM_AES + "/" +
            KeyProperties.BLOCK_MODE_CBC + "/" +
            KeyProperties.ENCRYPTION_PADDING_NONE

    /**
     * Main-thread executor, so the prompt callbacks, and the encryption and preference writes they
     * trigger, run on the UI thread.
     */
    private var executor: Executor = ContextCompat.getMainExecutor(context)

    private var prefs: TerminalSharedPreferences? =
        TerminalSharedPreferences.getInstance(context)

    private var keyGenerator: KeyGenerator? = null

    /**
     * Creates the AES key under Key_Alias for encrypting and decrypting, with CBC and no padding
     * to match cipher_transformation; below API 23 nothing is created. Generating again under the
     * same alias replaces the key, so data saved earlier can no longer be decrypted.
     */
    fun generateKey() {
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            keyGenerator =
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, key_store_provider)

            val keyGenParameterSpec =
                KeyGenParameterSpec.Builder(Key_Alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()

            keyGenerator!!.init(keyGenParameterSpec)

            keyGenerator!!.generateKey()
        }
    }

    /**
     * Returns true only on API 23 or later when biometrics report success, the legacy fingerprint
     * permission is granted, fingerprint hardware is detected and the lock screen is secure.
     */
    fun deviceSupportsAuthenticationWithBiometrics(): Boolean {

        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            val keyguardManager =
                context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

            //checks whether biometric authentication is available
            val adminDevice =
                BiometricManager.from(context)
            var authenticationCapability = false
            // Any result other than BIOMETRIC_SUCCESS, including codes not listed here, leaves the
            // flag false.
            when (adminDevice.canAuthenticate()) {
                BiometricManager.BIOMETRIC_SUCCESS -> authenticationCapability = true
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE, BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, -> authenticationCapability =
                    false
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED, BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED, BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED, BiometricManager.BIOMETRIC_STATUS_UNKNOWN, -> authenticationCapability =
                    false
            }
            if (!authenticationCapability) {
                return false
            }

            //legacy fingerprint permission and hardware check
            try {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.USE_FINGERPRINT
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
                if (!FingerprintManagerCompat.from(context).isHardwareDetected()) {
                    return false
                }
            } catch (e: Exception) {
                // An exception from the legacy checks is only logged, and the method then goes on
                // to the lock-screen check.
                e.printStackTrace()
            }

            //checks if the device has a secure lock screen

            return keyguardManager.isKeyguardSecure && keyguardManager.isDeviceSecure

        }
        return false
    }

    /**
     * Device support is checked first, so the stored values are read only when biometrics are
     * usable; both the IV and the ciphertext must decode to non-empty bytes.
     */
    fun deviceHasSavedLogin(): Boolean {
        return deviceSupportsAuthenticationWithBiometrics() && getLastIv().isNotEmpty() && getEncryptedDataPrefs().isNotEmpty()
    }

    fun getKey(): SecretKey {
        /**
         * Get the Android Keystore container.
         */
        val keyStore: KeyStore = KeyStore.getInstance(key_store_provider)
        keyStore.load(null)

        // If no key was generated under the alias, getEntry returns null and this cast throws,
        // which getLastSignInInfo turns into null.
        val secretKeyEntry: KeyStore.SecretKeyEntry =
            keyStore.getEntry(Key_Alias, null) as KeyStore.SecretKeyEntry

        return secretKeyEntry.secretKey
    }


    /**
     * Encrypts a block of data
     *
     * @param data the data to be encrypted.
     * @return a pair with the initialization vector bytes, encrypted data bytes in that order.
     *
     */
    private fun encryptData(data: String): Pair<ByteArray, ByteArray> {
        val cipher: Cipher = Cipher.getInstance(cipher_transformation)

        //pad with spaces to a multiple of sixteen bytes

        var tempData = data
        // Each space adds one UTF-8 byte, so the loop stops within 15 additions; for example, a
        // 20-byte string gets 12 spaces to reach 32 bytes.
        while (tempData.toByteArray().size % 16 != 0) {
            tempData += " "
        }

        cipher.init(Cipher.ENCRYPT_MODE, getKey())

        // The keystore picks a random IV on init, and it must be stored with the ciphertext
        // because decryptData needs the same IV.
        val iv = cipher.iv

        val encryptedData = cipher.doFinal(tempData.toByteArray())

        return Pair(iv, encryptedData)

    }

    /**
     * Takes only the IV, while the ciphertext is read from preferences here, so both must come
     * from the same saveNewLoginCredentials call; trim strips the spaces added by encryptData.
     */
    private fun decryptData(ivBytes: ByteArray): String {
        val cipher: Cipher = Cipher.getInstance(cipher_transformation)
        val spec =
            IvParameterSpec(ivBytes)
        cipher.init(
            Cipher.DECRYPT_MODE,
            getKey(),
            spec
        )

        return String(
            cipher.doFinal(getEncryptedDataPrefs()),
            Charsets.UTF_8
        ).trim()
    }

    /**
     * Encrypts newData and stores the ciphertext and IV under separate keys, replacing the
     * previous login. Base64.DEFAULT may insert line breaks, which the matching decode in the
     * getters accepts.
     */
    fun saveNewLoginCredentials(newData: String) {
        val triple = encryptData(newData)
        val stringData = String(Base64.encode(triple.second, Base64.DEFAULT))
        saveEncryptedDataPrefs(stringData)
        val ivStringData = String(Base64.encode(triple.first, Base64.DEFAULT))
        saveIv(ivStringData)
    }

    private fun saveIv(ivString: String) {
        prefs?.saveString(
            TerminalSharedPreferences.LAST_USED_LOGIN_IV_DATA,
            ivString
        )
    }

    private fun getLastIv(): ByteArray {
        val lastIvString =
            prefs?.getString(TerminalSharedPreferences.LAST_USED_LOGIN_IV_DATA)
        return Base64.decode(lastIvString, Base64.DEFAULT)

    }

    private fun saveEncryptedDataPrefs(encryptedData: String) {
        prefs?.saveString(
            TerminalSharedPreferences.LAST_USED_LOGIN_ENCRYPTED_DATA,
            encryptedData
        )
    }

    private fun getEncryptedDataPrefs(): ByteArray {
        val lastEncryptedDataPrefsString =
            prefs?.getString(TerminalSharedPreferences.LAST_USED_LOGIN_ENCRYPTED_DATA)
        return Base64.decode(lastEncryptedDataPrefsString, Base64.DEFAULT)

    }

    fun getLastSignInInfo(): SignInInfo? {
        // Keystore, cipher and JSON parse errors all become null, which the callers take as no
        // saved login.
        return try {
            Gson().fromJson(decryptData(getLastIv()), SignInInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Shows the prompt and reports through callback as (succeeded, cancelled with the negative
     * button, loaded info). With dataToSave, the details are encrypted and saved on success;
     * without it, the last saved details are decrypted and passed back, or the first value is
     * false if that fails.
     */
    fun promptBiometricAuthentication(
        fragment: Fragment, dataToSave: SignInInfo?, callback: (Boolean?, Boolean?, SignInInfo?) -> Unit,
    ) {
        val biometricPrompt =
            BiometricPrompt(
                fragment,
                executor,
                object : BiometricPrompt.AuthenticationCallback() {

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)


                        if (dataToSave != null) {
                            val dataToSaveString: String = Gson().toJson(dataToSave)
                            saveNewLoginCredentials(dataToSaveString)
                            callback.invoke(true, null, null)
                        } else {
                            val lastSignInInfo = getLastSignInInfo()
                            if (lastSignInInfo == null) {
                                callback.invoke(false, null, null)
                            } else                                callback.invoke(true, null, lastSignInInfo)

                        }

                    }

                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)

                        // The cancel button is told apart from other errors by a true second
                        // value; both cases leave the first value false.
                        if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            callback.invoke(
                                false,
                                true,
                                null
                            )
                        } else
                            callback.invoke(false, null, null)

                    }

                    // A single unmatched attempt keeps the prompt open for another try, so no
                    // callback is made here.
                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                    }
                })

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.authentication))
            .setDescription(context.getString(R.string.biometric_authentication_description))
            .setNegativeButtonText(context.getString(R.string.cancel))
            .build()

        biometricPrompt.authenticate(promptInfo)
    }


}
