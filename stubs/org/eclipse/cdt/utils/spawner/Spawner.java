// Stand-in for the native Spawner process: starts the command with ProcessBuilder and hands on to it.
package org.eclipse.cdt.utils.spawner;

import java.io.*;

public class Spawner extends Process {

    private final Process process;

    public Spawner(String[] command) throws IOException {
        process = new ProcessBuilder(command).start();
    }

    public OutputStream getOutputStream() {
        return process.getOutputStream();
    }

    public InputStream getInputStream() {
        return process.getInputStream();
    }

    public InputStream getErrorStream() {
        return process.getErrorStream();
    }

    public int waitFor() throws InterruptedException {
        return process.waitFor();
    }

    public int exitValue() {
        return process.exitValue();
    }

    public void destroy() {
        process.destroy();
    }
}
