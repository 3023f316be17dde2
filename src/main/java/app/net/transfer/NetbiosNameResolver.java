/*
 * Asks one host for its name over UDP. The constructor opens a DatagramSocket on a free local port
 * with a 500 ms receive timeout and sets the target port. queryName then builds a fixed 50-byte
 * request, sends it to host, waits for one reply in the shared buffer and takes a 15-character
 * name from fixed offsets. That name has characters at or below ' ' trimmed from both ends. Any
 * exception, including a receive timeout, is rethrown unchecked through sneakyThrow, and the
 * socket is closed once a name is read, so an instance serves one successful query.
 */
package app.net.transfer;

import kotlin.jvm.internal.Intrinsics;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class NetbiosNameResolver {
    /**
     * Receive buffer reused by every queryName call; the socket drops any part of a reply beyond
     * 1024 bytes.
     */
    public final byte[] buffer = new byte[1024];

    /**
     * Resolved with InetAddress.getByName on each query, so it may be a host name or a literal
     * address.
     */
    public String host;

    public int port;

    public final DatagramSocket socket;

    public NetbiosNameResolver(String host) {
        try {
            this.socket = new DatagramSocket();
            // receive in queryName blocks at most 500 ms, then throws SocketTimeoutException,
            // which reaches the caller unchecked.
            this.socket.setSoTimeout(500);
            this.host = host;
            this.port = 137;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final String queryName() {
        try {
            // NetBIOS node status request for the wildcard name
            byte[] data = new byte[50];
            data[0] = (byte) 0;
            data[1] = (byte) 0;
            data[2] = (byte) 0;
            data[3] = (byte) 16;
            data[4] = (byte) 0;
            data[5] = (byte) 1;
            data[6] = (byte) 0;
            data[7] = (byte) 0;
            data[8] = (byte) 0;
            data[9] = (byte) 0;
            data[10] = (byte) 0;
            data[11] = (byte) 0;
            data[12] = (byte) 32;
            data[13] = (byte) 67;
            data[14] = (byte) 75;
            // Bytes 15 through 44, thirty in all, get the same value.
            for (int i = 15; i < 45; i++) {
                data[i] = (byte) 65;
            }
            data[45] = (byte) 0;
            data[46] = (byte) 0;
            data[47] = (byte) 33;
            data[48] = (byte) 0;
            data[49] = (byte) 1;
            DatagramPacket datagramPacket = new DatagramPacket(data, 50, InetAddress.getByName(this.host), this.port);
            DatagramSocket datagramSocket = this.socket;
            datagramSocket.send(datagramPacket);
            datagramPacket = new DatagramPacket(this.buffer, this.buffer.length);
            datagramSocket.receive(datagramPacket);
            // getData returns the buffer array itself, so data now refers to this.buffer and not
            // to a copy sized to the reply.
            data = datagramPacket.getData();
            if (data.length > 56) {
                StringBuilder stringBuilder = new StringBuilder(15);
                // Copies the 15 bytes at offsets 57 to 71; masking with 0xff turns byte values
                // above 127 into chars 128 to 255 instead of negative numbers.
                for (int i = 1; i < 16; i++) {
                    stringBuilder.append((char) (data[i + 56] & 0xff));
                }
                datagramSocket.close();
                String name = stringBuilder.toString();
                // Trim characters up to ' ' from both ends.
                int start = 0;
                int end = name.length() - 1;
                boolean startFound = false;
                while (start <= end) {
                    // For "HOST" plus 11 spaces, start stays 0, startFound turns true at 'H', end
                    // falls from 14 to 3 and the result is "HOST"; an all-blank name pushes start
                    // to 15 and yields "".
                    boolean isBlank = Intrinsics.compare(name.charAt(!startFound ? start : end), 32) <= 0;
                    if (!startFound) {
                        if (isBlank) {
                            start++;
                        } else {
                            startFound = true;
                        }
                    } else if (!isBlank) {
                        break;
                    } else {
                        end--;
                    }
                }
                return name.subSequence(start, end + 1).toString();
            }
            return "";
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged and nothing is
        // ever returned; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
