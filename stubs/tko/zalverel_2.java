// Stand-in for an analytics SDK told the user's VIP state at start (tko.zalverel_2). Nothing is
// recorded or sent, and it changes no VIP state.
package tko;

public class zalverel_2 {

    public static void setVip(boolean isVip) {
    }
}
