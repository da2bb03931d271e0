package unnamed;

// the in-game menu; visible while it is open
public class Menu {
    public boolean visible;
}
