/*
 * Defines the operations the install command uses to protect a stored value: saving or loading an
 * IV, deriving a key from a port, and encrypting or decrypting text with them. Callers must read
 * the existing IV before storing a new one, because LicenseDataServiceImpl.storeKey overwrites the
 * stored IV. The argument order differs: decrypt takes the key before the IV, while encrypt takes
 * the IV before the key.
 */
package hr.selsano.orderspanel.setup.license;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public interface LicenseDataService {
    IvParameterSpec storeKey() throws IOException;

    IvParameterSpec readKey() throws IOException;

    SecretKey getSecretKey(final String port) throws IOException, InterruptedException, NoSuchAlgorithmException, InvalidKeySpecException;

    String decrypt(final String msg, final SecretKey secretKey, final IvParameterSpec ivParameterSpec) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, InterruptedException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException;

    String encrypt(final String msg, final IvParameterSpec ivParameterSpec, final SecretKey key) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException;
}
