package com.su.connector;

/*
 * 连接事件回调
 */
public interface IConnectEvent {
    //连接成功
    void ConnectSucess(IConnector sender);
    //连接失败
    void ConnectFail(IConnector sender,String ErrorMsg);
    //连接关闭
    void ConnectClose(IConnector sender,String ErrorMsg);
    //接收数据
    void ReceiveData(byte[] bytes);
}
