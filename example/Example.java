// 示例:连接服务器，把每个参数带命令码发出，打印收回的消息
// 运行: java -cp target/classes example/Example.java 127.0.0.1 9000 hello world
import com.su.connector.*;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Example {
    public static void main(String[] args) throws Exception {
        int count = args.length - 2;
        // Counted down once per received message, so main can wait for as many replies as it sent.
        CountDownLatch latch = new CountDownLatch(count);
        ConnectServer server = new ConnectServer(args[0], Integer.parseInt(args[1]), new IConnectEvent() {
            public void ConnectSucess(IConnector sender) { System.out.println("ConnectSucess"); }
            public void ConnectFail(IConnector sender, String ErrorMsg) { System.out.println("ConnectFail: " + ErrorMsg); }
            public void ConnectClose(IConnector sender, String ErrorMsg) { System.out.println("ConnectClose: " + ErrorMsg); }
            public void ReceiveData(byte[] bytes) {
                //前2个字节是命令码
                byte[] order = {bytes[0], bytes[1]};
                // Strips the two-byte order code and leaves the text.
                byte[] text = OrderBuffer.Get(bytes);
                // bytesToInt reads the code high byte first, so {0, 1} prints as order 1.
                System.out.println("order " + ConvertTools.bytesToInt(order) + ", length " + text.length + ": " + new String(text, StandardCharsets.UTF_8));
                latch.countDown();
            }
        });
        server.BeginConnect();
        // Nothing is sent unless the connection is up by the time BeginConnect returns.
        if (!server.getConnectState()) return;
        for (int i = 0; i < count; i++) {
            // Codes start at 1: "hello" goes out with code 1 and "world" with 2.
            server.Send(OrderBuffer.Set(args[i + 2].getBytes(StandardCharsets.UTF_8), (short) (i + 1)));
        }
        // The result of await is ignored, so after 5 seconds the program closes even if fewer
        // replies came.
        latch.await(5, TimeUnit.SECONDS);
        System.out.println("getConnectState: " + server.getConnectState());
        server.Close();
    }
}
