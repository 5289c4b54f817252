package app.data.pomodoro;

import e.c.d_2;
import e.c.k;

import java.util.List;

/**
 * Range methods treat start and end as inclusive. Sum and average fail when no row matches, while
 * count returns 0.
 */
public interface PomodoroDao {

	void insert(PomodoroEntity pomodoro);

	d_2<List<PomodoroEntity>> getAll();

	d_2<List<PomodoroEntity>> getByType(String type);

	d_2<List<PomodoroEntity>> getByTypeInRange(String type, long start, long end);

	void deleteBetween(long start, long end);

	d_2<List<PeriodSummary>> getStats();

	k<Integer> sumByType(String type);

	k<Integer> sumByTypeInRange(String type, long start, long end);

	k<Integer> averageByTypeInRange(String type, long start, long end);

	k<Integer> averageByType(String type);

	k<Integer> countByTypeInRange(String type, long start, long end);

	k<Integer> countByType(String type);

	d_2<List<PeriodSummary>> getStatsInRange(long start, long end);

	void deleteAll();

}
