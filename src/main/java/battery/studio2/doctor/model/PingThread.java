package battery.studio2.doctor.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import unnamed.PingFragment;

public class PingThread extends Thread {
	public String output;
	public boolean running;
	private String host;

	public PingThread(String host) {
		this.host = host;
		this.output = "";
	}

	@Override
	public void run() {
		this.running = true;
		try {
			// The host is joined straight into the command; the process is destroyed once reading
			// stops, so clearing running also ends the ping.
			Process process = Runtime.getRuntime().exec("ping " + this.host);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line = "";

			// Clearing running takes effect only after the next line arrives, since readLine
			// blocks.
			while (((line = bufferedReader.readLine()) != null) && this.running) {

				this.output = (this.output + line + " \n");
				
				// Static flag telling PingFragment that output has new text to show.
				PingFragment.pendingResult = true;

			}

			bufferedReader.close();
			process.destroy();
		} catch (IOException e) {
			System.out.println(e);
		}
		super.run();
	}
}
