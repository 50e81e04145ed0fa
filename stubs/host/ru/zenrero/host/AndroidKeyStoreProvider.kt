// Stand-in for the Android Keystore's JCA provider "AndroidKeyStore", which Robolectric lacks:
// a KeyStore holding secret keys by alias and an AES KeyGenerator initialised with a
// KeyGenParameterSpec, both working on keys kept in memory for the life of the process (no
// hardware backing, no user authentication, no key attestation). Register it with install().
package ru.zenrero.host

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreProvider {
    const val NAME = "AndroidKeyStore"

    private val keys = ConcurrentHashMap<String, Pair<Key, Date>>()

    /** Adds the provider to java.security.Security once; later calls do nothing. */
    @Synchronized
    fun install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(KeyStoreProvider())
    }

    private class KeyStoreProvider : Provider(NAME, "1.0", "In-memory stand-in for the Android Keystore") {
        init {
            putService(StandInService(this, "KeyStore", NAME) { KeyStoreStandIn() })
            putService(StandInService(this, "KeyGenerator", "AES") { AesKeyGeneratorStandIn() })
        }
    }

    private class StandInService(
        provider: Provider,
        type: String,
        algorithm: String,
        private val create: () -> Any,
    ) : Provider.Service(provider, type, algorithm, "ru.zenrero.host.AndroidKeyStoreProvider", null, null) {
        override fun newInstance(constructorParameter: Any?): Any = create()
    }

    private class KeyStoreStandIn : KeyStoreSpi() {
        /**
         * Any stream and password are accepted and ignored here, whereas the Android Keystore
         * rejects a non-null InputStream with IllegalArgumentException.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        /**
         * Storing does nothing in this stub, while the Android Keystore throws
         * UnsupportedOperationException because it cannot be written to a stream.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]?.first
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = keys[alias]?.second
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key to Date()
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("Encoded key entries are not supported")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("Certificate entries are not supported")
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
    }

    /** Generates an AES key of the spec's size (256 bits when unset) and stores it under its alias. */
    private class AesKeyGeneratorStandIn : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random: SecureRandom = SecureRandom()

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec
                ?: throw java.security.InvalidAlgorithmParameterException("A KeyGenParameterSpec is required")
            if (random != null) this.random = random
        }

        override fun engineInit(random: SecureRandom?) =
            throw UnsupportedOperationException("A KeyGenParameterSpec is required")

        override fun engineInit(keysize: Int, random: SecureRandom?) =
            throw UnsupportedOperationException("A KeyGenParameterSpec is required")

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec) { "KeyGenerator not initialised" }
            // An unset key size gives 256 bits in this stub, while the Android Keystore's AES key
            // generator defaults to 128.
            val bits = if (spec.keySize > 0) spec.keySize else 256
            // The returned key exposes its raw bytes through getEncoded, unlike a key generated
            // inside the Android Keystore, whose getEncoded gives null.
            val key = SecretKeySpec(ByteArray(bits / 8).also(random::nextBytes), "AES")
            keys[spec.keystoreAlias] = key to Date()
            return key
        }
    }
}
