/*
 * Small holder pairing a book id with a read date and an integer group, all set together by the
 * constructor and changeable through setters. The fields are declared after the constructor, which
 * Java allows.
 */
package kr.co.dalvatix.webnovel.data;

public class MyPocketBookBackUpData {
    public MyPocketBookBackUpData(String bid, String read_date, int group) {
        this.bid = bid;
        this.read_date = read_date;
        this.group = group;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    private String bid;
    private String read_date;

    public String getRead_date() {
        return read_date;
    }

    public void setRead_date(String read_date) {
        this.read_date = read_date;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

  private int group;


}
