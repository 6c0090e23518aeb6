// 服务器的替身(stand-in):本项目不含真正的服务器，此程序只在本机端口上把客户端发来的字节原样写回
// 运行: java stubs/EchoServer.java 9000
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class EchoServer {
    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("EchoServer listening on " + server.getLocalSocketAddress());
        while (true) {
            Socket client = server.accept();
            //每个客户端一个线程
            new Thread(() -> {
                try (Socket s = client) {
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                } catch (Exception e) {}
            }).start();
        }
    }
}
