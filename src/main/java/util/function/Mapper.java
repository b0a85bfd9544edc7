package util.function;

public interface Mapper<I, O> {

    /**
     * One abstract method, so a lambda or method reference can implement it.
     */
    O apply(I in);
}
