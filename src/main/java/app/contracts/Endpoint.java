package app.contracts;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001:\u0001\u0002¨\u0006\u0003"},
        d2 = {"Lm2/eeeeeee;", "Lm2/e;", "e", "kotlin-stdlib"},
        k = 1,
        mv = {1, 5, 1}
)
public interface Endpoint extends Handle {
    @Metadata(
            bv = {1, 0, 3},
            d1 = {"\u0000\b\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001¨\u0006\u0002"},
            d2 = {"m2/eeeeeee$e", "Lm2/e;", "kotlin-stdlib"},
            k = 1,
            mv = {1, 5, 1}
    )
    interface Listener extends Handle {
    }
}
