package cn.evmerix.data.http.apiBean;

import java.util.List;

/**
 * One page of a list. The server's page object also carries total, page and size, which the app does not read.
 */
public class ListData<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
