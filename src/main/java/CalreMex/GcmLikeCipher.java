/*
 * Encrypts or decrypts in 16-byte blocks in the XTS manner: each block is XORed with a tweak, run
 * through the block cipher and XORed again, and the tweak is multiplied by x in GF(2^128) after
 * every block. The first half of the key drives the data cipher and the second half the tweak
 * cipher, which turns the counter into a starting tweak. The counter is bumped at every rekey
 * boundary. A trailing partial block is handled by ciphertext stealing, so output length equals
 * input length.
 */
package CalreMex;

class GcmLikeCipher implements Cipher
{
    private int[] encryptKeys = new int[64];
    private int[] decryptKeys = new int[64];
    private int rounds = 10;
    private int[] tweakKeys = null;
    private byte[] tweakBlock = null;
    long counter;
    /**
     * Stays false, meaning decrypt, under the one-argument constructor.
     */
    private boolean encrypting;
    protected byte[] blockBuffer = null;
    /**
     * Bytes between rekeys; crypt divides it by 16, so 512 means every 32 blocks.
     */
    public int rekeyInterval = 512;

    GcmLikeCipher(byte[] key)
    {
        int half = key.length / 2;
        this.tweakKeys = new int[64];
        int[] unusedTweakDecryptKeys = new int[64];
        this.blockBuffer = new byte[16];
        this.rounds = CipherCore.expandKey(key, 0, half, this.encryptKeys, this.decryptKeys);
        // The tweak cipher only encrypts, so its decryption schedule is discarded; rounds come
        // from the data key.
        CipherCore.expandKey(key, half, half, this.tweakKeys, unusedTweakDecryptKeys);
    }

    GcmLikeCipher(byte[] key, boolean encrypting)
    {
        this(key);
        this.encrypting = encrypting;
    }

    @Override
    public boolean isBlockCipher()
    {
        return true;
    }

    @Override
    public int getBlockSize()
    {
        return 16;
    }

    @Override
    public int getOutputBlockSize()
    {
        return 16;
    }

    /**
     * Handles only whole blocks and returns their byte count; 1 to 15 bytes round down to 0 and
     * nothing is processed.
     */
    @Override
    public int update(byte[] input, int inputOffset, int length, byte[] output, int outputOffset)
        throws Exception
    {
        length = length / 16 * 16;
        this.crypt(input, inputOffset, length, output, outputOffset, false);
        return length;
    }

    /**
     * Allows a partial final block; length 0 yields an empty array, and 1 to 15 bytes throw.
     */
    @Override
    public byte[] doFinal(byte[] input, int inputOffset, int length)
        throws Exception
    {
        byte[] output = new byte[length];
        this.crypt(input, inputOffset, length, output, 0, true);
        return output;
    }

    /**
     * Derives a fresh tweak immediately, dropping any doubled tweak left from earlier calls.
     */
    public void setCounter(long counter)
    {
        this.counter = counter;
        this.tweakBlock = new byte[16];
        this.updateTweak();
    }

    public void setRekeyInterval(int rekeyInterval)
    {
        this.rekeyInterval = rekeyInterval;
    }

    private void updateTweak()
    {
        ByteUtils.writeLong(this.counter, this.tweakBlock, 0, 16);
        CipherCore.encrypt(this.tweakBlock, this.tweakKeys, this.rounds);
    }

    /**
     * Byte 0 is least significant: each byte shifts left and takes the previous byte's top bit,
     * and a bit lost from byte 15 XORs 0x87 into byte 0. Example: a tweak that is zero except byte
     * 15 = 0x80 becomes zero except byte 0 = 0x87.
     */
    private void doubleTweak()
    {
        byte carryIn = 0;
        byte carryOut = 0;

        for(int index = 0; index < 16; ++index)
        {
            carryOut = (byte)(this.tweakBlock[index] >> 7 & 1);
            this.tweakBlock[index] = (byte)((this.tweakBlock[index] << 1) + carryIn & 255);
            carryIn = carryOut;
        }

        if(carryOut != 0)
        {
            this.tweakBlock[0] = (byte)(this.tweakBlock[0] ^ 0x87);
        }

    }

    private void encryptBlock()
    {
        if(this.encrypting)
        {
            CipherCore.encrypt(this.blockBuffer, this.encryptKeys, this.rounds);
        } else
        {
            CipherCore.decrypt(this.blockBuffer, this.decryptKeys, this.rounds);
        }

    }

    private void crypt(byte[] input, int inputOffset, int length, byte[] output, int outputOffset, boolean allowPartial)
        throws CipherException
    {
        if(length != 0)
        {
            if(length < 16)
            {
                throw new CipherException("Invalid Input.");
            } else
            {
                int blockCount = length / 16;
                int remainder = length % 16;
                if(!allowPartial && remainder > 0)
                {
                    throw new CipherException("Invalid Input.");
                } else
                {
                    // With a tail, the last whole block is held back for stealing: 40 bytes give
                    // blockCount 2 and remainder 8, so the loop runs one block.
                    int fullBlocks = remainder == 0?blockCount:blockCount - 1;
                    if(this.tweakBlock == null)
                    {
                        this.tweakBlock = new byte[16];
                        this.updateTweak();
                    }

                    int block;
                    for(block = 0; block < fullBlocks && length > 0; ++block)
                    {
                        System.arraycopy(input, inputOffset, this.blockBuffer, 0, 16);
                        inputOffset += 16;
                        length -= 16;
                        // Rekeys before each nonzero block index divisible by rekeyInterval/16;
                        // with 512 and 70 blocks, blocks 32 to 63 use counter+1 and blocks 64 to
                        // 69 use counter+2. The index restarts at 0 on each call.
                        if(block % (this.rekeyInterval / 16) == 0 && block != 0)
                        {
                            ++this.counter;
                            this.updateTweak();
                        }

                        int index;
                        for(index = 0; index < 16; ++index)
                        {
                            this.blockBuffer[index] ^= this.tweakBlock[index];
                        }

                        this.encryptBlock();

                        for(index = 0; index < 16; ++index)
                        {
                            this.blockBuffer[index] ^= this.tweakBlock[index];
                        }

                        this.doubleTweak();
                        System.arraycopy(this.blockBuffer, 0, output, outputOffset, 16);
                        outputOffset += 16;
                    }

                    // The same test after the loop means that a stealing step, or a next call,
                    // starting on a boundary uses the new tweak.
                    if(block % (this.rekeyInterval / 16) == 0 && block != 0)
                    {
                        ++this.counter;
                        this.updateTweak();
                    }

                    // Ciphertext stealing for a trailing partial block.
                    if(remainder > 0)
                    {
                        byte[] savedTweak = new byte[16];
                        // Decryption must undo the held-back block with the later tweak and the
                        // final block with the earlier one, so the current tweak is saved and
                        // doubled first; encryption uses the two tweaks in the opposite order.
                        if(!this.encrypting)
                        {
                            System.arraycopy(this.tweakBlock, 0, savedTweak, 0, 16);
                            this.doubleTweak();
                        }

                        System.arraycopy(input, inputOffset, this.blockBuffer, 0, 16);
                        inputOffset += 16;

                        int index;
                        for(index = 0; index < 16; ++index)
                        {
                            this.blockBuffer[index] ^= this.tweakBlock[index];
                        }

                        this.encryptBlock();

                        for(index = 0; index < 16; ++index)
                        {
                            this.blockBuffer[index] ^= this.tweakBlock[index];
                        }

                        if(this.encrypting)
                        {
                            this.doubleTweak();
                        }

                        // The first remainder bytes become the short output tail. The partial
                        // input overwrites those bytes while the rest stays, forming the full
                        // block that is written before that tail.
                        byte[] tail = new byte[remainder];
                        System.arraycopy(this.blockBuffer, 0, tail, 0, remainder);
                        System.arraycopy(input, inputOffset, this.blockBuffer, 0, remainder);
                        if(!this.encrypting)
                        {
                            System.arraycopy(savedTweak, 0, this.tweakBlock, 0, 16);
                        }

                        for(index = 0; index < 16; ++index)
                        {
                            this.blockBuffer[index] ^= this.tweakBlock[index];
                        }

                        this.encryptBlock();

                        for(index = 0; index < 16; ++index)
                        {
                            this.blockBuffer[index] ^= this.tweakBlock[index];
                        }

                        System.arraycopy(this.blockBuffer, 0, output, outputOffset, 16);
                        outputOffset += 16;
                        System.arraycopy(tail, 0, output, outputOffset, remainder);
                    }

                }
            }
        }
    }
}
