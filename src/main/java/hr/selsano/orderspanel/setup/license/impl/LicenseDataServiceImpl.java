/*
 * Implements the license crypto by passing encryption, decryption, IV creation and key derivation
 * to AESUtil. It adds two pieces of state of its own: the IV bytes kept in a file named paramFile
 * in the working directory, and a device id read from the operating system. getSecretKey passes
 * that id and the port to AESUtil.getKeyFromPassword, so ciphertext is tied to both the machine
 * and the port. storeKey and readKey share paramFile, so the last storeKey call decides which IV
 * later reads return.
 */
package hr.selsano.orderspanel.setup.license.impl;

import hr.selsano.orderspanel.setup.AESUtil;
import hr.selsano.orderspanel.setup.license.LicenseDataService;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.springframework.stereotype.Service;

@Service
public class LicenseDataServiceImpl implements LicenseDataService {
    @Override
    public IvParameterSpec storeKey() throws IOException {
        IvParameterSpec ivParameterSpec = AESUtil.generateIv();
        FileOutputStream fs = new FileOutputStream("paramFile");
        BufferedOutputStream bos = new BufferedOutputStream(fs);
        bos.write(ivParameterSpec.getIV());
        bos.close();
        return ivParameterSpec;
    }

    @Override
    public IvParameterSpec readKey() throws IOException {
        File file = new File("paramFile");
        // With no paramFile, a newly generated IV is returned without being saved.
        if (!file.exists()) {
            return AESUtil.generateIv();
        }
        // Reads exactly 16 bytes, the AES block size. readFully throws EOFException if the file is
        // shorter, and any extra bytes are ignored.
        byte[] fileData = new byte[16];
        DataInputStream dis = new DataInputStream(new FileInputStream(file));
        dis.readFully(fileData);
        dis.close();
        return new IvParameterSpec(fileData);
    }

    @Override
    public SecretKey getSecretKey(final String port) throws IOException, InterruptedException, NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKey sk2 = AESUtil.getKeyFromPassword(deviceId(), port);
        return sk2;
    }

    @Override
    public String decrypt(final String msg, final SecretKey secretKey, final IvParameterSpec ivParameterSpec) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        String decrypted = AESUtil.decryptPasswordBased(msg, secretKey, ivParameterSpec);
        return decrypted;
    }

    @Override
    public String encrypt(final String msg, final IvParameterSpec ivParameterSpec, final SecretKey key) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        String encrypted = AESUtil.encryptPasswordBased(msg, key, ivParameterSpec);
        return encrypted;
    }

    /**
     * Collects the whole standard output before waitFor, joining lines with \n and dropping the
     * final line break. The exit status and standard error are not read.
     */
    private static String executeCommand(final String command) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        String uuid = reader.lines().collect(Collectors.joining("\n"));
        process.waitFor();

        return uuid;
    }

    private static String deviceId() throws IOException, InterruptedException {
        final String OS = System.getProperty("os.name").toLowerCase();

        if (OS.contains("win")) { // Microsoft Windows
            // wmic prints a UUID header line before the value, so the text after the first line
            // break is trimmed to leave just the id.
            String uuid = executeCommand("wmic csproduct get UUID");
            if (uuid == null) {
                return "";
            }
            return uuid.substring(uuid.indexOf("\n")).trim();
        } else if (OS.contains("nix") || OS.contains("nux") || OS.indexOf("aix") > 0) { // Linux / Unix
            String uuid = executeCommand("cat /var/lib/dbus/machine-id");
            if (uuid == null || uuid.trim().isEmpty()) {
                return executeCommand("cat /etc/machine-id");
            }
            return uuid;
        }

        // Any other operating system gets an empty id, so keys there vary only with the port.
        return "";
    }
}
