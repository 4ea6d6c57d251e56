// *****************************************************
// KEEP ALIVE THREAD
class KeepAliveThread extends Thread {
    ChatConnection connection;

    KeepAliveThread(ChatConnection connection) {
        this.connection=connection;
    }

    /**
     * Every 20 seconds sends an ALIVE command with NU in the other fields; an interrupted sleep
     * just sends early. Any exception from sending ends the thread through stop.
     */
    public void run() {
        while (true) {

            try {
                Thread.sleep(20000); // sleep for 20 secs
            }
            catch (InterruptedException ex) {

            }

            try {
                connection.sendCommand("NU","NU","ALIVE","NU");
            }
            catch (Exception e) {
                try {
                    stop();
                }
                catch (Exception ex) {

                }
            }
        }
    }

}
