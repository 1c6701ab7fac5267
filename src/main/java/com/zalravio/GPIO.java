/*
 * Drives GPIO pins by running shell echo commands that write to the mt_gpio file under the pinctrl
 * sysfs device, and reads text back through a grep pipeline. openGPIO and closeGPIO each issue
 * three writes in order: mode, then dir 1, then out 1 or out 0. Each write runs in its own process
 * through do_exec. searchGPIO runs a command through read_exec and cuts out the text after the
 * requested name.
 */
package com.zalravio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class GPIO {
	/**
	 * Runs cmd, drains its stdout to end of stream, then destroys the process. An IOException is
	 * printed and swallowed, so the caller's later commands still run. Returns cmd[2], the shell
	 * command line.
	 */
	String do_exec(String[] cmd) {
		String result = "/n";
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = null;
			try {
				while ((line = in.readLine()) != null) {
					result += line + "/n";
				}
			} finally {
				in.close();
				p.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cmd[2];
	}

	public void openGPIO(String gpio) {
		 String cmd1 = "/system/bin/sh";
		 String cmd2 = "-c";
		 String cmd3 = "echo \"mode " + gpio + " 0\" > " + "/sys/devices/platform/1000b000.pinctrl/mt_gpio";
		 String cmd4 = "echo \"dir " + gpio + " 1\" > " + "/sys/devices/platform/1000b000.pinctrl/mt_gpio";
		 String cmd5 = "echo \"out " + gpio + " 1\" > " + "/sys/devices/platform/1000b000.pinctrl/mt_gpio";
		String[] cmd = {cmd1, cmd2, cmd3};
		String[] cmd_01 = {cmd1, cmd2, cmd4};
		String[] cmd_02 = {cmd1, cmd2, cmd5};

		do_exec(cmd);
		do_exec(cmd_01);
		do_exec(cmd_02);
	}
    /**
     * Same as openGPIO(String), but writes gpioMod as the mode instead of 0.
     */
    public void openGPIO(String gpio,int gpioMod) {
        String cmd1 = "/system/bin/sh";
        String cmd2 = "-c";
        String cmd3 = "echo \"mode " + gpio + " "+gpioMod+"\" > " + "/sys/devices/platform/1000b000.pinctrl/mt_gpio";
        String cmd4 = "echo \"dir " + gpio + " 1\" > " + "/sys/devices/platform/1000b000.pinctrl/mt_gpio";
        String cmd5 = "echo \"out " + gpio + " 1\" > " + "/sys/devices/platform/1000b000.pinctrl/mt_gpio";
        String[] cmd = {cmd1, cmd2, cmd3};
        String[] cmd_01 = {cmd1, cmd2, cmd4};
        String[] cmd_02 = {cmd1, cmd2, cmd5};

        do_exec(cmd);
        do_exec(cmd_01);
        do_exec(cmd_02);
    }

	/**
	 * Ends with out 0 where openGPIO writes out 1; the mode and dir lines match the one-argument
	 * openGPIO.
	 */
	public void closeGPIO(String gpio) {
		String cmd1 = "/system/bin/sh";
		String cmd2 = "-c";
		String cmd3 = "echo \"mode "+gpio+" 0\" > "+"/sys/devices/platform/1000b000.pinctrl/mt_gpio" ;
		String cmd4 = "echo \"dir "+gpio+" 1\" > "+"/sys/devices/platform/1000b000.pinctrl/mt_gpio" ;
		String cmd5 = "echo \"out "+gpio+" 0\" > "+"/sys/devices/platform/1000b000.pinctrl/mt_gpio" ;
		String[] cmd = { cmd1, cmd2,cmd3 };
		String[] cmd_01 = { cmd1, cmd2,cmd4 };
		String[] cmd_02 = { cmd1, cmd2,cmd5 };

		do_exec(cmd);
		do_exec(cmd_01);
		do_exec(cmd_02);
	}
    public void closeGPIO(String gpio,int gpioMod) {
        String cmd1 = "/system/bin/sh";
        String cmd2 = "-c";
        String cmd3 = "echo \"mode "+gpio+" "+gpioMod+"\" > "+"/sys/devices/platform/1000b000.pinctrl/mt_gpio" ;
        String cmd4 = "echo \"dir "+gpio+" 1\" > "+"/sys/devices/platform/1000b000.pinctrl/mt_gpio" ;
        String cmd5 = "echo \"out "+gpio+" 0\" > "+"/sys/devices/platform/1000b000.pinctrl/mt_gpio" ;
        String[] cmd = { cmd1, cmd2,cmd3 };
        String[] cmd_01 = { cmd1, cmd2,cmd4 };
        String[] cmd_02 = { cmd1, cmd2,cmd5 };

        do_exec(cmd);
        do_exec(cmd_01);
        do_exec(cmd_02);
    }
	public String searchGPIO(String path,String name) {
        String str = "";
        String cmd1 = "/system/bin/sh";
        String cmd2 = "-c";
        // path begins the shell line and is piped into grep -ir for name followed by a colon, so
        // sh runs it as a command.
        String cmd3 = path + " | grep -ir "+name+":";
        String[] cmd = { cmd1, cmd2,cmd3 };
        str=read_exec(cmd);
        // Cuts after the first case-insensitive match of name plus one character, the colon. For
        // name "key" and output line "KEY:1", str is "nullKEY:1", ret is 4 and substring(8) gives
        // "1". With no output, read_exec returns null and this line throws NullPointerException.
        int ret=str.toLowerCase(Locale.ROOT).indexOf(name.toLowerCase(Locale.ROOT));
        str=str.substring(ret+name.length()+1);
		return str;
	}

    // Returns the first output line prefixed with "null", or null when there is no output
    String read_exec(String[] cmd) {
        String result = null;
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            try {
                // Only the first output line is read; any further output is left unread when the
                // process is destroyed.
                String line = in.readLine();
                if (line != null) {
                    result += line;
                }
            } finally {
                in.close();
                p.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
