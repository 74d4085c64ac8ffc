package com.mirotix.ynmessager.bean.event;

/** A kind of to-do with how many of it wait. */
public class BatchTodoItem {

    private String name;
    private int todonum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTodonum() {
        return todonum;
    }

    public void setTodonum(int todonum) {
        this.todonum = todonum;
    }
}
