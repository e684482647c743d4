/*
 * Configures a symmetric cipher with 64-bit blocks, 64-bit feedback and keys of 128 or 192 bits.
 * Its encryptor and decryptor receive the key bytes, the count bytes and the current mode, padding
 * and feedback size.
 */
package CalreMex;

public class AesKeyConfig extends SymmetricCipher {

    public AesKeyConfig() {
        // A range of 128 to 192 in steps of 64 allows only 128-bit (16-byte) and 192-bit (24-byte)
        // keys. That is why setKey checks a third 8-byte part only for 24 bytes.
        legalKeySizes = (new KeySizes[]{
                new KeySizes(128, 192, 64)
        });
        keySizeValue = 128;
        blockSizeValue = 64;
        feedbackSizeValue = 64;
    }

    @Override
    public CryptoTransform createEncryptor(byte[] keyBytes, byte[] count) throws CryptoException {
        return new BlockEncryptor(keyBytes, count, modeValue, paddingValue, feedbackSizeValue);
    }

    @Override
    public CryptoTransform createDecryptor(byte[] keyBytes, byte[] count) throws CryptoException {
        return new BlockDecryptor(keyBytes, count, modeValue, paddingValue, feedbackSizeValue);
    }

    @Override
    public void setKey(byte[] keyBytes) throws CryptoException {
        super.setKey(keyBytes);
        // check each 8-byte part of the key
        checkKeyPart(keyValue, 0);
        checkKeyPart(keyValue, 8);
        if (keyValue.length == 24)
            checkKeyPart(keyValue, 16);
    }
}
