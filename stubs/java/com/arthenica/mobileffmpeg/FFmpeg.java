// Stand-in for mobile-ffmpeg, which is not served: it hands the arguments to Debian's ffmpeg, reads
// its progress lines into Statistics for the callback, returns ffmpeg's exit code, and stops it on
// cancel. The JVM's HTTP proxy settings are handed on as http_proxy, so ffmpeg reaches URLs as the
// app does.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final Pattern PROGRESS = Pattern.compile(
            "frame=\\s*(\\d+)\\s+fps=\\s*([\\d.]+)\\s+q=\\s*(-?[\\d.]+).*?time=\\s*(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static volatile Process running;

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        command.addAll(Arrays.asList(arguments));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null) {
            builder.environment().put("http_proxy",
                    "http://" + proxyHost + ":" + System.getProperty("http.proxyPort", "80"));
        }
        try {
            Process process = builder.start();
            running = process;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder line = new StringBuilder();
            for (int c; (c = reader.read()) != -1; ) {
                if (c == '\r' || c == '\n') {
                    report(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    /** Stops the encode that is running, if any. */
    public static void cancel() {
        Process process = running;
        if (process != null) {
            process.destroy();
        }
    }

    private static void report(String line) {
        Matcher m = PROGRESS.matcher(line);
        StatisticsCallback callback = Config.statisticsCallback;
        if (m.find() && callback != null) {
            int time = ((Integer.parseInt(m.group(4)) * 60 + Integer.parseInt(m.group(5))) * 60
                    + Integer.parseInt(m.group(6))) * 1000 + Integer.parseInt(m.group(7)) * 10;
            callback.apply(new Statistics(Integer.parseInt(m.group(1)), Float.parseFloat(m.group(2)),
                    Float.parseFloat(m.group(3)), time));
        }
    }
}
