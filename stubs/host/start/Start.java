// The start: runs the launcher under Robolectric (the host standing in for the set-top box), with the
// hotel server stand-in and the companion service stand-in, prints the texts of the screen that shows
// and writes its screenshot to target/ristv-screen.png. Run by `bash stubs/start.sh`.
package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class Start {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartScreen.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
