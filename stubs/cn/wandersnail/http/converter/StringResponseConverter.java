// Stand-in for the cn.wandersnail.http client library, which is not served: the body as text.
package cn.wandersnail.http.converter;

public class StringResponseConverter extends com.github.http.converter.StringResponseConverter {
}
