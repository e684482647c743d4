/*
 * Compiles one grouped query input into a CompiledNode that holds a condition expression, columns,
 * flags and an optional cache entry. An expression is formed only when the query has exactly one
 * key row. With the filter tree option, the root filter may build the whole result instead. In
 * every other case the node is reset and given the expression "FALSE".
 */
package CalreMex;

import java.util.List;

class ResultQueryNode extends AbstractQueryNode
{

    ResultQueryNode(QueryFilter filter, TableName table, QueryOptions options, QueryContext context, boolean forward, boolean ready)
    {
        super(filter, table, options, context, forward, ready);
    }

    @Override
    protected boolean accepts(QueryInput element, boolean filtered)
    {
        // A filtered element under deferred options leaves a DEFAULT marker in the root filter and
        // is refused.
        if(filtered && options.isDeferred())
        {
            rootFilter.add(FilterMarker.DEFAULT);
            return false;
        } else
        {
            return true;
        }
    }

    @Override
    protected CompiledNode build(QueryInput element, QueryInput source, boolean withValues, boolean outer)
        throws Exception
    {
        GroupKey groupKey = options.getGroupKey();
        GroupQuery query = (GroupQuery)element;
        CacheEntry cacheEntry = null;
        String expression = null;
        List keyRows = query.getKeyRows(groupKey, false);
        if(keyRows != null && keyRows.size() == 1)
        {
            // The source stays locked while its filter values are read and used, and the finally
            // block unlocks it even if buildResult throws.
            if(options.usesFilterTree())
            {
                ((ResultSource)source).lock();
                try
                {
                    List filterValues = ((ResultSource)source).getFilterValues(withValues);
                    CompiledNode result;
                    if((result = rootFilter.buildResult(table, new ResultSpec(ResultSpec.Mode.Ultimate, -1), (RowValue[])keyRows.get(0), null, filterValues, null, outer, getColumns(), flags)) != null)
                    {
                        return result;
                    }
                    // Reaching here means buildResult returned null; expression is still null, so
                    // the node falls through to the FALSE case.
                    withValues = false;
                }
                finally
                {
                    ((ResultSource)source).unlock();
                }
            } else
            {
                expression = ((ResultSource)source).getExpression(withValues);
            }
            if(expression != null)
            {
                // Prefixes the source expression with the formatted key row and a space: key row
                // text K and expression E give "K E".
                StringBuilder builder = new StringBuilder();
                builder.append(Formatter.getInstance().format(new RowValueWrapper((RowValue[])keyRows.get(0))));
                builder.append(" ").append(expression);
                expression = builder.toString();
            }
            
        }
        if(expression == null)
        {
            reset();
            expression = "FALSE";
        } else if(cacheEnabled)
        {
            // A cache entry is built only when caching is on and there is exactly one block row.
            List blockRows = query.getBlockRows(groupKey, false);
            if(blockRows != null && blockRows.size() == 1)
            {
                setKeys((QueryBlock[])blockRows.get(0));
                setValues(((ResultSource)source).getCacheValues(withValues));
                cacheEntry = rootFilter.createCacheEntry(table, getKeys(), flags, getKeyValues(), getKeyTypes());
            }
        }
        return new CompiledNode(outer, expression, getColumns(), cacheEntry, flags);
    }
}
