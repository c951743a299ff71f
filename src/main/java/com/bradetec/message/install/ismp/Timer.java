package com.bradetec.message.install.ismp;

/**
 * A thread that sleeps for a given time and then marks itself as done
 * (see isTimerDone()).
 */


class Timer extends Thread {

    private volatile boolean timerDone = false; 
    private double timerTime;
     
    public Timer() {
    }
    
    public Timer(double time) {
        timerTime = time;
    }
    
    /**
     * Runs the sleep on the calling thread, not on this thread, so the caller blocks for time
     * milliseconds before timerDone is set.
     */
    public void Restart(int time) {        
        timerDone = false;
        timerTime = time; 
        try {
            // this does the actual timer to create a "pause" like sleep
            sleep(time);
            timerDone = true;        
        } catch(Exception e) {
            // On interruption timerDone stays false.
            System.err.println("Timer error:Unable to set time.");
            e.printStackTrace();
        }
    }
    
    public double getTimerTime() {
        return timerTime;
    }
    
    public boolean isTimerDone() {
        return timerDone;
    }
    
    /**
     * used to start the thread
     * we call .start() not .run() if we call run directly there is no concurrency
     */
    public void run() {     
        timerDone = false;
        try {
            sleep((long) getTimerTime());
            timerDone = true;
        } catch (Exception ienew) {
            ienew.printStackTrace();
        }
    }
    
    public void setTimerDone() {
        timerDone = true;
    }
    
    /**
     * Ends the given process; it has no effect on this timer's state.
     */
    public void stopProcess(Process process) {
        process.destroy();          
    }
}
