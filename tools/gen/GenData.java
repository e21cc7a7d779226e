package gen;

import java.io.File;

/**
 * Generates the game's data files under assets/data (deterministic; output is committed).
 * Run by hand from the repository root:
 *   javac -d /tmp/gen tools/gen/*.java && java -cp /tmp/gen gen.GenData src/main/assets
 * Labels are drawn with the CJK font WenQuanYi Zen Hei: on the generator machine only,
 *   apt-get install -y fonts-wqy-zenhei
 */
public class GenData {
	public static void main(String[] args) {
		// args[0] is required and is taken as the assets folder.
		Gen.root = new File(args[0]);
		Art.write();
		World.write();
		// World registers the icon labels drawn here, and finish needs every sprite and mod row,
		// so this order must stay.
		Art.icons();
		Gen.finish();
	}
}
