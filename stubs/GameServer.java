// Stand-in for the game's server, which is not rebuilt here: it listens on this machine, accepts the
// game's connection and prints every message that MessageSender writes, decoded: command, then fields.
// Run: java stubs/GameServer.java [port]   (the port defaults to 5555)

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        System.out.println("listening on port " + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            System.out.println("game connected");
            DataInputStream in = new DataInputStream(socket.getInputStream());
            try {
                while (true) {
                    System.out.println(read(in));
                }
            } catch (EOFException e) {
                System.out.println("game left");
            }
            socket.close();
        }
    }

    static String read(DataInputStream in) throws IOException {
        int command = in.readByte();
        switch (command) {
            case 1:
                return "fall out x=" + in.readShort() + " y=" + in.readShort();
            case 2:
                return "skip reason=" + in.readByte();
            case 3:
                return "move x=" + in.readShort() + " y=" + in.readShort();
            case 4:
            case 5:
                return (command == 4 ? "fire" : "forced fire") + " ammo=" + in.readByte() + " x=" + in.readShort()
                        + " y=" + in.readShort() + " angle=" + in.readShort() + " hold=" + in.readByte()
                        + " release=" + in.readByte() + " factor=" + in.readByte();
            case 6:
                return "use item " + in.readByte();
            default:
                return "unknown command " + command;
        }
    }
}
