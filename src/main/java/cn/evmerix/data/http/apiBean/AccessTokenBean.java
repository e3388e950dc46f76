package cn.evmerix.data.http.apiBean;

public class AccessTokenBean {

    public String access_token; //访问用户资源的凭证
    public String token_type;   //   Bearer Token 类型
    public String refresh_token;    //刷新表示
    public int expires_in;  //表示access_token的过期时间，单位为秒
    public String scope;    //用于指定 access_token 的访问范围。是由资源拥有者在认证过程中进行授权的读写范围等

    public String username; //用户名
}
