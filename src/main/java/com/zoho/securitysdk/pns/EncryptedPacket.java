/*
 * Parses a binary packet, given as raw bytes or a no-wrap Base64 string, into version, algorithm,
 * flags, optional secret key, payload, checksum, optional CRC and optional JSON metadata. The byte
 * constructor walks a running offset through these fields. The AlgorithmProperties bits in byte 5
 * decide which optional blocks are present, and each declared length passes through checkedLength
 * before anything is allocated. The getters expose the parsed parts, and toString re-encodes the
 * original bytes.
 */
package com.zoho.securitysdk.pns;

import android.util.Base64;

import app.json2.JsonUtils;

import com.zoho.securitysdk.crypt.AlgorithmType;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class EncryptedPacket {
    private int version;
    private int algorithmType;
    private AlgorithmProperties properties;
    private byte[] payload;
    private byte[] secretKey;
    private int checksum;
    private long crc;
    private Hashtable metadata;

    private byte[] rawData = null;

    public EncryptedPacket(String encodedString)
    {
        // A malformed string makes Base64.decode throw IllegalArgumentException before any parsing
        // starts.
        this(Base64.decode(encodedString, Base64.NO_WRAP));
    }

    public EncryptedPacket(byte[] rawData)
    {
        this.version = 0;
        this.algorithmType = AlgorithmType.CMSFAlgorithm.DEFAULT_PAYLOAD_ENCRYPTION.getValue();
        this.properties = null;
        this.payload = null;
        this.secretKey = null;
        this.checksum = 0;
        this.crc = 0;
        this.metadata = null;

        ByteBuffer buffer = ByteBuffer.wrap(rawData);

        // Fixed header: bytes 0-3 hold the version in big-endian order, ByteBuffer's default, byte
        // 4 the algorithm and byte 5 the flags.
        int version = buffer.getInt(); // 0-3
        byte algorithm = buffer.get(4); // 4
        byte properties = buffer.get(5); // 5
        int keyLength;
        int payloadLength;

        int position =  6;
        byte[] secretKey = null;
        if(AlgorithmProperties.hasPropertyIn(AlgorithmProperties.Property.containsSecKey, properties))
        {
            // The key block is a 4-byte length followed by the key bytes; e.g. keyLength 16 moves
            // the payload length field from offset 6 to 6 + 4 + 16 = 26.
            keyLength = checkedLength(buffer.getInt(position), position + 4, buffer.capacity()); // 6 - 9
            secretKey = new byte[keyLength];
            buffer.position(position + 4); // 10
            buffer.get(secretKey, 0 ,keyLength); // 10 - 10+keyLength
            position += 4 + keyLength;
        }

        payloadLength = buffer.getInt(position); // 6 - 9 / (6+4+keyLength) - (9+keyLength)
        position +=  4;
        // Bounds the length by the bytes after its own field, so a negative or oversized value
        // throws IndexOutOfBoundsException rather than allocating.
        payloadLength = checkedLength(payloadLength, position, buffer.capacity());
        byte[] payload = new byte[payloadLength];
        buffer.position(position); // 10 / (10+keyLength)
        buffer.get(payload, 0 ,payloadLength); // 10 - 10+payloadLength // 10 + keyLength -10+keyLength+payloadLength
        position += payloadLength;

        int checksum = buffer.getInt(position); // 10+len - 13+len // 10+keyLength+payLoadLength

        position += 4; // 14+len
        long crc = 0;
        // CRC32 is tested first, so when both CRC bits are set, only 4 bytes are read as the CRC.
        if(AlgorithmProperties.hasPropertyIn(AlgorithmProperties.Property.containsCRC32, properties))
        {
            crc = buffer.getInt(position); // 14+len - 17+len
            position += 4; // 18+len
        }
        else if (AlgorithmProperties.hasPropertyIn(AlgorithmProperties.Property.containsCRC64, properties))
        {
            crc = buffer.getLong(position); // 14+len - 21+len
            position += 8;
        }

        Hashtable metadata = null;

        // Any bytes left after the CRC begin with a 4-byte metadata length; a length of zero or
        // less leaves metadata null.
        if(buffer.capacity() > position) {
            int metaDataLength = buffer.getInt(position); // 18+len - 21+len
            position += 4;
            if (metaDataLength > 0) {
                metaDataLength = checkedLength(metaDataLength, position, buffer.capacity());
                buffer.position(position);
                byte[] metadataBytes = new byte[metaDataLength];
                buffer.get(metadataBytes, 0, metaDataLength);

                String data = null;
                try {
                    data = new String(metadataBytes, StandardCharsets.UTF_8);
                } catch (Exception ex) {
                }
                // The parsed JSON is cast to Hashtable, so any other result type fails with
                // ClassCastException.
                metadata = (Hashtable) JsonUtils.parse(data);
            }
        }

        this.crc = crc;
        this.metadata = metadata;
        this.payload = payload;
        this.secretKey = secretKey;
        this.algorithmType = algorithm;
        this.version = version;
        this.checksum = checksum;
        this.properties = new AlgorithmProperties(properties);
        this.rawData = rawData;
    }

    private static int checkedLength(int length, int offset, int capacity)
    {
        // Comparing length with capacity - offset, rather than offset + length with capacity,
        // keeps a huge length from overflowing int and slipping past the check.
        if (length < 0 || offset < 0 || offset > capacity || length > capacity - offset) {
            throw new IndexOutOfBoundsException("Invalid length " + length + " at offset " + offset);
        }
        return length;
    }

    public int getAlgorithmType()
    {
        return algorithmType;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    public AlgorithmProperties getProperties()
    {
        return properties;
    }

    public byte[] getSecretKey()
    {
        return secretKey;
    }

    public String toString()
    {
        // Returns the received bytes unchanged, so passing this string to the String constructor
        // parses the same packet.
        return Base64.encodeToString(rawData, Base64.NO_WRAP);
    }

}
