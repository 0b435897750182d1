/*
 * Estimates server time by pairing one server timestamp with the local clock reading at the moment
 * it arrived, then advancing it by elapsed local time on a background thread. updateTime sets that
 * reference and starts the thread if it is not alive. run refreshes seconds every 500 ms while
 * active holds, and getSeconds rounds the latest value.
 */
package kickoff.util;

public class ServerTime extends Thread {
    private final static String NAME = "ServerTime";
    private double serverInitialTime;
    private double clientInitialTime;
    private double clientSeconds;
    private double seconds;
    private double delta;
    public boolean active = true;

    public void updateTime(double newTimeStamp) {
        synchronized (this) {
            clientSeconds = System.currentTimeMillis() / 1000.;
            clientInitialTime = clientSeconds;
            seconds = newTimeStamp;
            serverInitialTime = seconds;
            delta = clientSeconds - seconds;
        }
        if (!isAlive()) {
            active = true;
            start();
        }
    }

    @Override
    public void run() {
        while (active) {
            synchronized (this) {
                clientSeconds = System.currentTimeMillis() / 1000.;
                // A server time of 1000.0 received at local 5000.0 gives 1012.4 at local 5012.4.
                seconds = clientSeconds - clientInitialTime + serverInitialTime;
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        active = false;
    }

    public int getSeconds() {
        return (int) Math.round(seconds);
    }
}
