// Stand-in for AndroidX's AppCompatActivity (merged under the name d.m): a plain Activity.
package d;

public class m extends android.app.Activity {
}
