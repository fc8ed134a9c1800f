package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * Singleton holding a grid of 10 rows by 3 columns, indexed cells[row][column]. Moves are returned
 * as arrays of {row, column} pairs to clear.
 */
public final class Board
{
//object of this class
private static Board instance = null;

//array to store pieces on the board
public int cells[][];

//copy of the board on which a move is planned
public int snapshot[][];

//Random object to decide whether AI player makes its best move
private Random random = new Random();

//variables to store number of pieces placed in each column at start
private int firstLimit = 0,
        secondLimit = 0,
        thirdLimit = 0;

//variable to store current difficulty level of AI player
public static byte difficulty=0;

//flag to indicate a game against the phone; only then may counting use the snapshot of board
public static boolean singlePlayer=true;

//flag to indicate the first player's turn; on the phone's turn counting uses the snapshot
public static boolean firstPlayerTurn = true;

//variable to store outcome of game: 0 while it runs, then which side took the last piece
public int outcome = 0;

//flag to indicate that a piece was taken this turn, which locks the cursor to its column
public static boolean columnLocked = false;

//flag to indicate that the current turn has started, so key 0 may end it
public static boolean turnStarted = false;

//variable to store number of pieces taken in the game
public static int takenCount = 0;

//constructor to create board with random number of pieces in each column
private Board()
{
    cells = new int[10][3];
    snapshot = new int[10][3];
    outcome = 0;
    columnLocked = false;
    turnStarted = false;
    firstPlayerTurn = true;
    takenCount = 0;

    // If a sleep is interrupted, the exception is dropped. The columns not yet set keep limit 0
    // and initCells is skipped, so every cell stays 0.
    try
    {
        setLimit( 1 );
        //pause so that each column gets a differently seeded generator
        Thread.sleep( 50L );
        setLimit( 2 );
        Thread.sleep( 50L );
        setLimit( 3 );
        initCells( );
    }
    catch( Exception e )
    {
    }
}

//method to reset singleton object
public final void reset()
{
// Only the singleton reference is dropped. The next getInstance builds a board with new columns,
// while references already held keep the old board. The constructor resets outcome,
// columnLocked, turnStarted, firstPlayerTurn and takenCount, but not difficulty or singlePlayer,
// so those carry over.
instance = null;
}

//method to get singleton object of class
public static Board getInstance()
{
if(instance==null)
instance = new Board();

return instance;
}

//method to get the only column that still has pieces
private int findSolvedColumn( )
{
    //variable to store column that still has pieces
    int result = -1;

    if( countMarks( 0 ) == 0 && countMarks( 1 ) == 0 )
        result = 2;
    else if( countMarks( 0 ) == 0 && countMarks( 2 ) == 0 )
        result = 1;
    else if( countMarks( 1 ) == 0 && countMarks( 2 ) == 0 )
        result = 0;

    return result;
}

//method to choose a random non-zero number of pieces for a column
private void setLimit( int column )
{
    int stopCount = 0;
    boolean first,
                second;

    Random random1 = new Random( );
    // Math.abs of nextInt() % 11 gives 0 to 10. A 0 is drawn again below, so each column starts
    // with 1 to 10 pieces.
    stopCount = Math.abs( random1.nextInt( ) % 11 );
    if( stopCount == 0 )
    {
        first = true;
        second = true;
    }
    else
    {
        first = true;
        second = false;
    }

    while( first == true )
    {
        if( second == false )
        {
            // A column of 1 sets firstLimit, 2 sets secondLimit, and any other value sets
            // thirdLimit.
            if( column == 1 )
                firstLimit = stopCount;
            else if( column == 2 )
                secondLimit = stopCount;
            else
                thirdLimit = stopCount;

            first = false;

        }
        else
        {
            stopCount = Math.abs( random1.nextInt( ) % 11 );
            if( stopCount != 0 )
            {
                first = true;
                second = false;
            }
            else
            {
                first = true;
                second = true;
            }
        }
    }
}

//method to initialize all positions
private void initCells( )
{
    for( int i=0; i<3; i++)
    {
        for( int j=0; j<10; j++)
        {
            // Rows 0 up to limit-1 get a piece, so pieces fill each column from the top. Example:
            // limit 4 fills rows 0 to 3.
            if( j < (i==0?firstLimit:(i==1?secondLimit:thirdLimit)))
                cells[j][i]=1;
            else
                cells[j][i]=0;
        }
    }
}

//method to move cursor to next column
private int findNextColumn( int key, int column )
{
    int result = -1;
            // Key 6 moves right, wrapping from 2 to 0, and key 4 moves left, wrapping from 0 to 2;
            // empty columns are skipped by recursion. If only the current column has pieces, the
            // result is that column. If every column is empty the recursion has no end. Any other
            // key returns -1.
            if( key == 6 )
            {
                if( column < 2 )
                {
                    if( countMarks( column + 1 ) != 0 )
                        result = column + 1;
                    else
                        result = findNextColumn( key, column + 1 );
                }
                else
                {
                    if( countMarks( 0 ) != 0 )
                        result = 0;
                    else
                        result = findNextColumn( key, 0 );
                }
            }

            if( key == 4 )
            {
                if( column > 0 )
                {
                    if( countMarks( column - 1 ) != 0 )
                        result = column - 1;
                    else
                        result = findNextColumn( key, column - 1 );
                }
                else
                {
                    if( countMarks( 2 ) != 0 )
                        result = 2;
                    else
                        result = findNextColumn( key, 2 );
                }
            }

            return result;
}

//method to find previous cell of column
private int findPrevCell( int row, int column )
{
int result = -1;
    // Only a value of 1 counts here, unlike countMarks. The search runs from row up to 0, then
    // again from 9. It returns -1 when the column has no 1. Example: row -1 skips the loop and
    // wraps to 9.
    if( hasMarkInColumn( column ) )
    {
        for( int i=row; i >= 0; i--)
        {
            if( cells[i][column] == 1 )
            {
                result = i;
                break;
            }
        }

        if( result == -1 )
            result = findPrevCell( 9, column );
    }

    return result;
}

//method to find next cell of column
private int findNextCell( int row, int column )
{
int result = -1;

    // The search runs from row down to 9, then again from 0. Example: row 10 skips the loop and
    // wraps to 0.
    if( hasMarkInColumn( column ) )
    {
        for( int i=row; i < 10; i++)
        {
            if( cells[i][column] == 1 )
            {
                result = i;
                break;
            }
        }


        if( result == -1 )
            result = findNextCell( 0, column );
    }

    return result;
}

//method to get whether column has any piece on it
private boolean hasMarkInColumn( int column )
{
boolean result = false;

    for( int i=0; i < 10; i++)
    {
        if( cells[i][column] == 1 )
        {
            result = true;
            break;
        }
    }

    return result;
}

//method to suggest move to AI player
public final int[][] suggestMove( )
{
int[][] result = null;
int firstCount=0,
    secondCount=0,
    thirdCount=0;

// Planning clears pieces in this fresh copy, so cells stays untouched until a move is applied.
snapshot= new int[10][3];

for(int i=0; i<10; i++)
{
for(int j=0; j<3; j++)
{
snapshot[i][j] = cells[i][j];
}
}


firstCount=countMarks(0);
secondCount=countMarks(1);
thirdCount=countMarks(2);
//no move is suggested when a single piece is left
if ((firstCount==1 && secondCount==0 && thirdCount==0) || (firstCount==0 && secondCount==1 && thirdCount==0) || (firstCount==0 && secondCount==0 && thirdCount==1))
{
result = null;
} 
else 
{       
       result = planMove( );
}

    return result;
}

private int[][] planMove( )
{
    //variable to contain the only column that still has pieces
    int solvedColumn;
    int[][] result = null;
	
	solvedColumn = findSolvedColumn( );
    // This runs before the solved check; its result is replaced when only one column remains.
    result = findTwoColumns( );
if( solvedColumn != -1 )
{
    // All but one piece of the last column is taken. Example: 5 pieces takes 4 and leaves 1.
    result = new int[ countMarks(solvedColumn)-1 ][2];
    collectMarks( countMarks(solvedColumn)-1 , solvedColumn, result);
}
else if( result != null )
    result = chooseMove( result );
else
    result = planThreeColumnMove( );

return result;
}

//method to calculate marks in particular column
public final int countMarks( int column )
{
    //variable to count total marks
    int count = 0;

    //calculate total marks
    for( int i=0; i < 10; i++)
    {
// The snapshot is counted only when singlePlayer is true and firstPlayerTurn is false; every
// other combination counts cells. Cells holding 1 or 2 both count as pieces.
if(singlePlayer==true)
{

if(firstPlayerTurn == false)
{
if(snapshot[i][column] == 1 || snapshot[i][column] == 2)
        count++;
}
else
{
if(cells[i][column] == 1 || cells[i][column] == 2)
        count++;
}
        }
else
{
if(cells[i][column] == 1 || cells[i][column] == 2)
        count++;
}
    }
    return count;
}

private int[][] findTwoColumns( )
{
//variable to contain the two columns that still have pieces
int[][] result = null;
// Returns the two non-empty columns when column 0, 1 or 2 is empty, checked in that order, and
// null when all three hold pieces.
if( countMarks( 0 ) == 0 )
{
result = new int[1][2];
result[0][0] = 1;
result[0][1] = 2;
}
else if( countMarks( 1 ) == 0 )
{
result = new int[1][2];
result[0][0] = 0;
result[0][1] = 2;
}
else if( countMarks( 2 ) == 0 )
{
result = new int[1][2];
result[0][0] = 0;
result[0][1] = 1;
}

    return result;
}

//method to unmark number of pieces from given column
private void collectMarks( int number, int column, int[][] array)
{
int index=0;

for(int i=0; i<10; i++)
{
if(number==0)
break;

// Clears pieces in the snapshot from row 0 downward and records each one as {row, column}. array
// needs at least number rows; if the column holds fewer pieces, the leftover rows of array stay
// {0, 0}.
if(snapshot[i][column] ==1 || snapshot[i][column] == 2)
{
snapshot[i][column] = 0;
array[index][0]=i;
array[index][1]=column;
index++;
number--;
}
}
}

private int[][] chooseMove( int[][] array)
{
int[][] result = null;
boolean flag=true;
int num=0;

// num runs from 0 to 9. Difficulty 0 plays the planned move when num is 3 or less (4 in 10), 1
// when num is 7 or less (8 in 10), and 2 always. Any other difficulty leaves flag true, so the
// planned move is always played.
num = Math.abs(random.nextInt()%10);

if ( Board.difficulty == 0 )
{
    if((num >= 0 && num <= 3))
        flag = true;
        else
        flag = false;
}

if ( Board.difficulty == 1 )
{
    if((num >= 0 && num <= 7))
        flag = true;
        else
        flag = false;
}

if ( Board.difficulty == 2 )
{
    if((num >= 0 && num <= 9))
        flag = true;
        else
        flag = false;
}

if(flag == true)
{
        // array[0] holds the two non-empty columns. If one of them has a single piece, the whole
        // other column is taken and that piece is left.
        if( countMarks(array[0][0]) == 1 )
        {
            result = new int[countMarks(array[0][1])][2];
            collectMarks( countMarks(array[0][1]), array[0][1], result);
            return result;
        }
        if( countMarks(array[0][1]) == 1 )
        {
            result = new int[countMarks(array[0][0])][2];
            collectMarks( countMarks(array[0][0]), array[0][0], result);
            return result;
        }

        // With unequal columns the difference comes off the larger one so both match. Example: 3
        // and 7 takes 4 from the 7.
        if( countMarks(array[0][0]) != countMarks(array[0][1]) )
        {
            if( countMarks(array[0][0]) < countMarks(array[0][1]) )
            {
                result = new int[countMarks(array[0][1]) - countMarks(array[0][0])][2];
                collectMarks( countMarks(array[0][1]) - countMarks(array[0][0]), array[0][1], result);
                return result;
            }
                result = new int[ countMarks(array[0][0]) - countMarks(array[0][1])][2];
                collectMarks( countMarks(array[0][0]) - countMarks(array[0][1]), array[0][0], result);
                return result;
            }

            // Equal columns allow no matching move, so a random amount is taken from the first
            // column.
            result = randomMove( array[0][0] );
            return result;
        }

        else
        {
            if( countMarks(0) > 0 )
                result = randomMove( 0 );
            else if( countMarks(1) > 0 )
                result = randomMove( 1 );
            else if( countMarks(2) > 0 )
                result = randomMove( 2 );
        }

    return result;
}

//method to check whether has balanced set or not
private boolean isBalanced( )
{
boolean result = false;

byte count1,
    count2,
    count3;

count1=(byte)countMarks(0);
count2=(byte)countMarks(1);
count3=(byte)countMarks(2);

// The expression is the bitwise complement of count1 ^ count2 ^ count3, so it equals -1 exactly
// when the three counts XOR to zero. Example: 3, 5, 6 gives 3^5 = 6 and 6^6 = 0, so the complement
// is -1 and the set is balanced; 3, 5, 7 XOR to 1 and are not balanced.
byte balancedNumber = (byte)(~count1 & ~(count2 ^ count3) | count1 & (count2 ^ count3));

if( balancedNumber == -1 )
result = true;

return result;
}

//method to calculate which column has highest marks
private int largestColumn()
{
int result = 0;

if( countMarks(0) > countMarks(1) && countMarks(0) > countMarks(2))
result=0;
else if( countMarks(1) > countMarks(2) )
result=1;
else
result=2;

return result;
}

//method to calculate which column has medium marks
private int middleColumn()
{
int result=0;

// Column 0 is the middle one when its count lies between the others, ties with column 1
// included, so 1, 1, 5 counts column 0 as middle. The largest and smallest picks return the
// later column on a tie, e.g. 5, 5, 3 counts column 1 as largest.
if( (countMarks(0) >= countMarks(1) && countMarks(0) < countMarks(2)) || (countMarks(0) <= countMarks(1) && countMarks(0) > countMarks(2)))
result=0;
else if( (countMarks(1) > countMarks(0) && countMarks(1) < countMarks(2)) || (countMarks(1) < countMarks(0) && countMarks(1) > countMarks(2)))
result=1;
else
result=2;

return result;
}

//method to calculate which column has least marks
private int smallestColumn()
{
int result=0;

if( countMarks(0) < countMarks(1) && countMarks(0) < countMarks(2))
result=0;
else if( countMarks(1) < countMarks(2) )
result=1;
else
result=2;

return result;
}

//method to get position of highest set bit
private static int bitLevel(int count)
{
int result;
// Returns 4 for 8 to 15, 3 for 4 to 7, 2 for 2 to 3, and 1 for both 0 and 1, so an empty column
// and a one-piece column rank the same. Example: 10 gives 4 and 6 gives 3.
if( (count & 8)==8 )
result=4;
else if( (count & 4)==4 )
result=3;
else if( (count & 2)==2 )
result=2;
else
result=1;

return result;
}

//method to perform exclusive or on set
private static byte xorSum(int count1, int count2, int count3)
{
byte result;

// XOR results from 2 to 7 keep only their highest set bit; 0, 1 and values of 8 or more come back
// unchanged. Example: 1^2^4 = 7 becomes 4, 1^4^6 = 3 becomes 2, 2^4^7 = 1 stays 1.
result = (byte)(count1 ^ count2 ^ count3);

if(result==4 || result==5 || result==6 || result==7 )
result=4;
else if( result==2 || result==3 )
result=2;

return result;
}

private int[][] planThreeColumnMove( )
{
//variable to contain columns to unmark pieces
int[][] result = null;
Vector vector;
int num,
    i;
boolean flag=true;

    //generate number to handle difficulty level
num = Math.abs(random.nextInt()%10);

if ( Board.difficulty == 0 )
{
    if((num >= 0 && num <= 3))
        flag = true;
        else
        flag = false;
}

if ( Board.difficulty == 1 )
{
    if((num >= 0 && num <= 7))
        flag = true;
        else
        flag = false;
}

if ( Board.difficulty == 2 )
{
    if((num >= 0 && num <= 9))
        flag = true;
        else
        flag = false;
}

if(flag==true)
{
if( isBalanced( ) == false )
{
        // Two equal columns other than 1 and 1: the whole third column is taken, leaving a matched
        // pair. Example: 4, 4, 7 takes all 7.
        if( countMarks(0) == countMarks(1) && countMarks(0) != 1 )
        {
            result = new int[ countMarks(2) ][2];
            collectMarks( countMarks(2), 2, result);
            return result;
        }
        if( countMarks(0) == countMarks(2) && countMarks(0) != 1 )
        {
            result = new int[ countMarks(1) ][2];
            collectMarks( countMarks(1), 1, result);
            return result;
        }
        if( countMarks(1) == countMarks(2) && countMarks(1) != 1 )
        {
            result = new int[ countMarks(0) ][2];
            collectMarks( countMarks(0), 0, result);
            return result;
        }
        // Columns 0 and 1 share a top bit and column 2 has a higher one, so pieces come off column
        // 2. Example: 2, 3, 6 reduces 6 to 1 and leaves an XOR of zero.
        if( bitLevel( countMarks(0) ) == bitLevel( countMarks(1) ) && ( bitLevel( countMarks(2) ) > bitLevel(countMarks(0)) ) && bitLevel( countMarks(0) ) != 1 )
        {
            vector = new Vector();
            int[][] element;

            // Each pass clears one more snapshot piece from column 2. The loop stops only when
            // isBalanced sees a zero XOR, so counting must read the snapshot here (singlePlayer
            // true, firstPlayerTurn false) or the loop never ends. The same holds for every loop of
            // this kind below.
            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, 2, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
        }
        if( bitLevel( countMarks(0) ) == bitLevel( countMarks(2) ) && ( bitLevel( countMarks(1) ) > bitLevel(countMarks(0)) ) && bitLevel( countMarks(0) ) != 1 )
        {
            vector = new Vector();
            int[][] element;

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, 1, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
        }
        if( bitLevel( countMarks(1) ) == bitLevel( countMarks(2) ) && ( bitLevel( countMarks(0) ) > bitLevel(countMarks(1)) ) && bitLevel( countMarks(1) ) != 1 )
        {
            vector = new Vector();
            int[][] element;

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, 0, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
        }

        // All three top bits differ, so pieces come off the largest column. Example: 2, 5, 9 takes
        // 2 from the 9, since 2^5 = 7.
        if( bitLevel( countMarks(0) ) != bitLevel( countMarks(1) ) && bitLevel( countMarks(0) ) != bitLevel( countMarks(2) ) && bitLevel( countMarks(2) ) != bitLevel( countMarks(1) ) )
        {
            vector = new Vector();
            int[][] element;
            int largestCol;

            // The column is fixed once before the loop, because a column picked again on each pass
            // could change as pieces come off and counts tie.
            largestCol = largestColumn( );

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, largestCol, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
        }

        if( bitLevel( countMarks(0) ) == bitLevel( countMarks(1) ) && ( bitLevel( countMarks(1) ) == bitLevel(countMarks(2)) ))
        {
            vector = new Vector();
            int[][] element;
            int largestCol;

            largestCol = largestColumn( );

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, largestCol, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
        }

        if( countMarks( smallestColumn()) == 1 )
        {
            if( countMarks( middleColumn()) != 1 )
            {
            vector = new Vector();
            int[][] element;
            int largestCol;

            largestCol = largestColumn( );

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, largestCol, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
            }
            else
            {
            // Reached when the column picked as middle also holds one piece; all of the largest
            // column but one is taken. Example: 6, 1, 1 becomes 1, 1, 1.
            result = new int[ countMarks( largestColumn() ) - 1 ][2];
            collectMarks( countMarks( largestColumn() ) - 1, largestColumn(), result);
            return result;
            }
        }

        // The XOR's top bit is 4. Pieces come off the smallest column when its top bit is one
        // below the largest column's; otherwise they come off the largest.
        if( xorSum( countMarks(0), countMarks(1), countMarks(2) ) == 4 )
        {
            if( bitLevel( countMarks( smallestColumn() ) ) == bitLevel( countMarks(largestColumn()) ) - 1 )
            {
            vector = new Vector();
            int[][] element;
            int smallestCol;

            smallestCol = smallestColumn( );

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, smallestCol, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
            }
            else
            {
            vector = new Vector();
            int[][] element;
            int largestCol;

            largestCol = largestColumn( );

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, largestCol, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
            }
        }

        if( xorSum( countMarks(0), countMarks(1), countMarks(2) ) == 2 )
        {
            if( (bitLevel( countMarks( smallestColumn() ) ) == bitLevel( countMarks(largestColumn()) ) - 1 && (countMarks(smallestColumn())&2) == 2 ) || bitLevel( countMarks( smallestColumn() ) ) == bitLevel( countMarks(largestColumn()) ) - 2 )
            {
            vector = new Vector();
            int[][] element;
            int smallestCol;

            smallestCol = smallestColumn( );

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, smallestCol, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
            }
            else
            {
                if( (countMarks( largestColumn() )&2) == 2)
                {
                    vector = new Vector();
                    int[][] element;
                    int largestCol;

                    largestCol = largestColumn( );

                    while( isBalanced( ) == false )
                    {
                        element = new int[1][2];
                        collectMarks( 1, largestCol, element);
                        vector.addElement( element );
                    }

                    result = new int[ vector.size() ][2];
                    for(i=0; i< vector.size( ); i++)
                    {
                        element = (int[][])vector.elementAt(i);
                        result[i][0] = element[0][0];
                        result[i][1] = element[0][1];
                    }
                    return result;
                }
                else
                {
                    vector = new Vector();
                    int[][] element;
                    int middleCol;

                    middleCol = middleColumn( );

                    while( isBalanced( ) == false )
                    {
                        element = new int[1][2];
                        collectMarks( 1, middleCol, element);
                        vector.addElement( element );
                    }

                    result = new int[ vector.size() ][2];
                    for(i=0; i< vector.size( ); i++)
                    {
                        element = (int[][])vector.elementAt(i);
                        result[i][0] = element[0][0];
                        result[i][1] = element[0][1];
                    }
                    return result;
                }
            }
        }

        if( (countMarks( smallestColumn() )&1) == 1 )
        {
            vector = new Vector();
            int[][] element;
            int smallestCol;

            smallestCol = smallestColumn( );

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, smallestCol, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
        }

        if( (countMarks( largestColumn() )&1) == 1 )
        {
            vector = new Vector();
            int[][] element;
            int largestCol;

            largestCol = largestColumn( );

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, largestCol, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
        }

        vector = new Vector();
        int[][] element;
        int middleCol;

        middleCol = middleColumn( );

            while( isBalanced( ) == false )
            {
                element = new int[1][2];
                collectMarks( 1, middleCol, element);
                vector.addElement( element );
            }

            result = new int[ vector.size() ][2];
            for(i=0; i< vector.size( ); i++)
            {
                element = (int[][])vector.elementAt(i);
                result[i][0] = element[0][0];
                result[i][1] = element[0][1];
            }
            return result;
        }

        //set is already balanced, so take a random move from the largest column
        result = randomMove( largestColumn( ) );
        return result;
}
else
{
        if( countMarks(0) > 0 )
            result = randomMove( 0 );
        else if( countMarks(1) > 0 )
            result = randomMove( 1 );
        else if( countMarks(2) > 0 )
            result = randomMove( 2 );
        return result;
}
}

//method to generate random move
private int[][] randomMove( int column )
{
//variable to contain index of pieces to be removed
int[][] result=null;

Random random1 = new Random();

int num=0;
// For more than two pieces the remainder of count-1 runs from 0 to count-2, and 0 is drawn again,
// so 1 to count-2 pieces are taken and at least two stay. Example: 5 pieces means taking 1 to 3.
if( countMarks( column ) > 2)
{
    while(true)
    {
        num = Math.abs( random1.nextInt( ) % (countMarks(column)-1));
        if(num != 0)
        break;
    }
}
else
{
    while(true)
    {
        // For one or two pieces, 1 to count are taken, so the column can be emptied. The column
        // must hold pieces: with 0 the modulus is 1, every draw is 0 and the loop never exits.
        num = Math.abs( random1.nextInt( ) % (countMarks(column)+1));
        if(num != 0)
        break;
    }
}


result = new int[num][2];
collectMarks( num, column, result);

    return result;
}

//method to calculate total marks on board game
public final int countAllMarks( )
{
    //variable to count total marks
    int count = 0;

    //calculate total marks
    for( int j=0; j < 10; j++)
    {
        for( int k=0; k < 3; k++)
        {
        if(singlePlayer == true)
        {
        if(firstPlayerTurn == false)
        {
        if( snapshot[j][k] == 1 || snapshot[j][k] == 2 )
            count++;
        }
        else
        {
        if( cells[j][k] == 1 || cells[j][k] == 2 )
            count++;
        }
        }
        else
        {
        if( cells[j][k] == 1 || cells[j][k] == 2 )
            count++;
        }
        }
    }

    return count;
}

public final void saveState( )
{
GameState state = new GameState(cells,singlePlayer,firstPlayerTurn,outcome,difficulty,turnStarted,takenCount,columnLocked);
state.save( );
}

public static void launchGame( )
{
GameState state = new GameState( );
state.launch( );
}

public final boolean loadState( )
{
GameState state = new GameState( );
state.load( );

cells = state.cells;
singlePlayer = state.singlePlayer;
firstPlayerTurn = state.firstPlayerTurn;
outcome = state.outcome;
difficulty = state.difficulty;
turnStarted = state.turnStarted;
takenCount = state.takenCount;
columnLocked = state.columnLocked;

// Returns true only when the loaded state supplied cells; the static flags are overwritten either
// way.
if( cells != null )
return true;

return false;
}

//method to find the cell reached from given cell in direction 2 (up), 4 (left), 6 (right) or 8 (down)
public final int[] findAdjacentCell( int row, int col, int keycode )
{
int[] result = new int[2];
result[0]=-1;
result[1]=-1;

switch( keycode )
        {
            case 8 :
                result[0] = findNextCell( row + 1, col );
                result[1] = col;
                break;
            case 2 :
                result[0] = findPrevCell( row - 1, col );
                result[1] = col;
                break;
            case 4 :
                // Moving left lands on the nearest piece at or above the current row in the new
                // column; moving right lands at or below it. Both wrap within the column.
                result[1] = findNextColumn( 4, col );
                result[0] = findPrevCell( row, result[1] );
                break;
            case 6 :
                result[1] = findNextColumn( 6, col );
                result[0] = findNextCell( row, result[1] );
                break;
        }

        return result;
}
}
