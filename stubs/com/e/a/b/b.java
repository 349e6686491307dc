// Stand-in for the root shell library's command: an id, the lines to run, and the callbacks that
// the shell calls.
package com.e.a.b;

public class b {

    public final int id;
    public final String[] commands;

    public b(int id, String[] commands) {
        this.id = id;
        this.commands = commands;
    }

    /** One line of output. */
    public void a(int id, String line) {
    }

    /** The command has ended with this exit code. */
    public void a(int id, int exitCode) {
    }

    /** The command could not be run. */
    public void b(int id, String reason) {
    }
}
