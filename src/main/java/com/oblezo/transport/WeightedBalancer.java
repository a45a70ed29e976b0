package com.oblezo.transport;

import com.oblezo.sip.SipUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Orders a URI list by priority (expiry) and, within one priority, by a random draw weighted by
 * timeout. The input list is copied and never modified.
 */
public class WeightedBalancer {

    static Random random = new Random();
    static Comparator byPriority = new PriorityComparator();
    static Comparator byWeight = new WeightComparator();

    /**
     * The result holds the same elements as uriList, with groups in ascending expiry order. An
     * empty input gives an empty list.
     */
    public static List balance(List uriList) {

        // у каждого адреса есть приоритет (interger aka expiry) и вес (integer aka timeout)
        // сначала все адреса сортируются по приоритету
        int len = uriList.size();
        List list = new ArrayList(len);
        list.addAll(uriList);
        // Sorting puts equal expiries next to each other, so collectGroup can take each group as
        // one contiguous run.
        Collections.sort(list, byPriority);

        // после этого в списке блоки с одинаковым приоритетом - идут друг за другом
        // в блоке с одинаковым приоритетом (expiry) - адреса сортируются по весу (timeout)
        // после сортировки в блоке адреса идут (теоретически) по возрастанию веса
        List res = new ArrayList(list.size());
        int index = 0;
        // Each pass consumes one priority group; an empty group means index has reached the end of
        // the list.
        for (; ;) {
            List block = collectGroup(list, index);
            if (block.isEmpty()) break;
            index += block.size();

            // если в блоке только один адрес, - сразу добавляем его
            if (block.size() == 1) {
                res.addAll(block);
                continue;
            }
            // если все адреса в блоке имеют нулевой вес
            if (allWeightsZero(block)) {
                // у всех адресов вес равен нулю,
                // поэтому сортируем их простым перемешиванием
                Collections.shuffle(block);
                res.addAll(block);
                continue;
            }

            // обычная сортировка взвешенным порядком
            Collections.sort(block, byWeight);
            block = weightedShuffle(block);
            res.addAll(block);
        }
        return res;
    }

    /**
     * Returns the run of entries starting at startPos that share the first entry's expiry. It is
     * empty only when startPos is at or past the end.
     */
    private static List collectGroup(List list, int startPos) {
        List group = new ArrayList();
        int priority = -1;
        for (int i = startPos; i < list.size(); i++) {
            SipUri sipUri = (SipUri) list.get(i);
            if (group.isEmpty()) {
                priority = sipUri.getExpiry();
                group.add(sipUri);
                continue;
            }
            if (priority != sipUri.getExpiry()) {
                break;
            }
            group.add(sipUri);
        }
        return group;
    }

    /**
     * True for an empty block as well.
     */
    private static boolean allWeightsZero(List block) {
        Iterator i = block.iterator();
        while (i.hasNext()) {
            SipUri entry = (SipUri) i.next();
            if (entry.getTimeout() != 0) return false;
        }
        return true;
    }

    /**
     * Repeatedly draws one entry with probability tied to its weight, moves it to the result, and
     * continues until the input is empty. It empties the list passed in.
     */
    private static List weightedShuffle(List list) {
        List resultList = new ArrayList();
        while (!list.isEmpty()) {

            int len = list.size();
            int index = 0;

            // перед нами список с более, чем 1 элементом
            if (len != 1) {

                // weights[i] holds the running sum of timeouts up to and including i. For timeouts
                // 1 and 3 this gives 1 and 4.
                int[] weights = new int[len];
                int summ = 0;

                for (int i = 0; i < len; i++) {
                    SipUri sipUri = (SipUri) list.get(i);
                    summ += sipUri.getTimeout();
                    weights[i] = summ;
                }

                // The draw is uniform over 0..summ. With sums 1 and 4, values 0-1 pick the first
                // entry (2 of 5 chances) and 2-4 pick the second (3 of 5). An entry with weight 0
                // at the front can still be picked when the draw is 0.
                int selectedWeight = random.nextInt(summ + 1);
                for (int i = 0; i < len; i++) {
                    // The last sum equals summ and the draw is at most summ, so some index always
                    // matches.
                    if (weights[i] >= selectedWeight) {
                        index = i;
                        break;
                    }
                    index = -1;
                }
                assert index != -1;
            }

            // если перед нами список с одним элементом,
            // мы сразу его возвращаем
            SipUri sipUri = (SipUri) list.remove(index);
            resultList.add(sipUri);
        }
        return resultList;
    }
}
