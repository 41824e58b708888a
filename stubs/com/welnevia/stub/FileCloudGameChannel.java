// Stand-in for a cloud-gaming vendor's data channel: reads one JSON command a line from a file
// and hands each, on next(), to the receiver.
package com.welnevia.stub;

import com.welnevia.cloud.channel.CloudGameChannel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileCloudGameChannel implements CloudGameChannel {

    private final BufferedReader reader;
    private OnReceiveListener listener;

    public FileCloudGameChannel(String path) throws IOException {
        reader = new BufferedReader(new FileReader(path));
    }

    @Override
    public void onReceive(OnReceiveListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the next non-blank line to the receiver; null at the end of the file.
     */
    public String next() throws IOException {
        String line;
        do {
            line = reader.readLine();
        } while (line != null && line.trim().isEmpty());
        if (line != null) {
            listener.onReceive(line);
        }
        return line;
    }
}
