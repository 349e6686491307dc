// Stand-in for the root shell of a rooted device (a device, not rebuilt). Root is given only when
// the system property "root" is "true"; the shell then runs each line of a command in this
// machine's sh, to its end.
package com.e.a;

import com.e.a.b.b;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

public class a_2 {

    /** Whether root access is given. */
    public static boolean b() {
        return Boolean.getBoolean("root");
    }

    /** The root shell. */
    public static a_2 b(boolean root) throws IOException, TimeoutException, com.e.a.a.a_2 {
        if (!b()) {
            throw new com.e.a.a.a_2();
        }
        return new a_2();
    }

    /** Runs the command: each output line, then the exit code, go to its callbacks. */
    public void a(b command) {
        int exitCode = 0;
        try {
            for (String line : command.commands) {
                Process process = new ProcessBuilder("sh", "-c", line).redirectErrorStream(true).start();
                BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String out = output.readLine(); out != null; out = output.readLine()) {
                    command.a(command.id, out);
                }
                exitCode = process.waitFor();
            }
        } catch (IOException | InterruptedException e) {
            command.b(command.id, e.toString());
            return;
        }
        command.a(command.id, exitCode);
    }
}
