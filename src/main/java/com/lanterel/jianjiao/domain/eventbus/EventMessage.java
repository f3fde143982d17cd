/*
 * Event payload tagged with a class name, carrying optional text, a method string and an arbitrary
 * object. Every constructor fixes rel from Class.getName, so receivers can match on the fully
 * qualified name.
 */
package com.lanterel.jianjiao.domain.eventbus;

public class EventMessage<T> {
    public final String rel;
    public String text;
    public String method;
    public Object obj;

    /**
     * All other fields stay null, since obj has no assignment here either.
     */
    public EventMessage(Class<?> activityName) {
        this.rel = activityName.getName();
        this.text = null;
        this.method = null;
    }

    public EventMessage(Class<?> activityName, String text) {
        this.rel = activityName.getName();
        this.text = text;
        this.method = null;
    }

    public EventMessage(Class<?> activityName, String method, String text) {
        this.rel = activityName.getName();
        this.method = method;
        this.text = text;
    }

    /**
     * A String third argument binds to the method-and-text overload at compile time; cast it to
     * Object to store it in obj instead.
     */
    public EventMessage(Class<?> activityName, String method, Object obj) {
        this.rel = activityName.getName();
        this.method = method;
        this.obj = obj;
    }

    public EventMessage(Class<?> activityName, Object obj) {
        this.rel = activityName.getName();
        this.obj = obj;
    }

    /**
     * obj is left out of the output.
     */
    @Override
    public String toString() {
        return "EventMessage{" +
                "rel='" + rel + '\'' +
                ", method='" + method + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
