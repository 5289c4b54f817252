package app.registry;

import java.util.ArrayList;

import app.todo.Todo;

public class Registry {
    /**
     * Static and never initialised here, so it is null until assigned.
     */
    public static ArrayList<Todo> items;
}
